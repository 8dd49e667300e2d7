// Shadow: the picture lifted off a soft shadow of itself.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D outline;
uniform sampler2D blurmap2;

void main() {
    vec3 picture = texture2D(tex, uv).rgb * texture2D(outline, uv).rgb;
    vec3 shadow = texture2D(blurmap2, uv - vec2(0.01, -0.01)).rgb * 0.8;
    float paper = step(0.98, dot(picture, vec3(0.333)));
    gl_FragColor = vec4(mix(picture, shadow, paper * 0.5), 1.0);
}
