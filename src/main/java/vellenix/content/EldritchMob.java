package vellenix.content;

/** A creature of the eldritch: such mobs are allied to one another. */
public interface EldritchMob {
}
