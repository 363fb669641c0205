// texel of a palette texture: the luminance is the index into the 256-entry palette
precision mediump float;
uniform sampler2D u_texture;
uniform sampler2D u_palette;
vec4 texel(vec2 uv) {
    float index = texture2D(u_texture, uv).r * 255.0;
    return texture2D(u_palette, vec2((index + 0.5) / 256.0, 0.5));
}
