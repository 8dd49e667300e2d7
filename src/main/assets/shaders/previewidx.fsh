// The editor's picture on screen: the coloured regions (tex) under the outline.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D outline;
uniform vec4 reveal;

void main() {
    vec3 colour = texture2D(tex, uv).rgb;
    vec3 lines = texture2D(outline, uv).rgb;
    gl_FragColor = vec4(colour * lines, 1.0);
}
