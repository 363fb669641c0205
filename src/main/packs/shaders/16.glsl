// fragment body: texel times tint
uniform vec4 u_tint;
varying vec2 v_texCoord;
void main() {
    gl_FragColor = texel(v_texCoord) * u_tint;
}
