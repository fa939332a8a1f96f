// Stand-in for the game's DefaultVertexFormat: the vertex layouts the mod's render types name.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    /** POSITION_COLOR_TEX_LIGHTMAP */
    public static final VertexFormat f_85820_ = new VertexFormat("position_color_tex_lightmap");
}
