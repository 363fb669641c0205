// texel of a colour texture
precision mediump float;
uniform sampler2D u_texture;
vec4 texel(vec2 uv) {
    return texture2D(u_texture, uv);
}
