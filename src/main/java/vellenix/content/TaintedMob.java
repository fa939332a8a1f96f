package vellenix.content;

/** A mob of the taint: flux taint and the taint's blocks leave it alone. */
public interface TaintedMob {
}
