// Pencil: pale colours on paper, the outline drawn in graphite.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D outline;

void main() {
    vec3 colour = mix(texture2D(tex, uv).rgb, vec3(1.0), 0.45);
    float line = dot(texture2D(outline, uv).rgb, vec3(0.333));
    gl_FragColor = vec4(colour * mix(0.35, 1.0, line), 1.0);
}
