// fragment shader for untextured vertices: colour times tint
precision mediump float;
uniform vec4 u_tint;
varying vec4 v_color;
void main() {
    gl_FragColor = v_color * u_tint;
}
