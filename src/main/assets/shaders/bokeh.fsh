// Bokeh: a glow of the picture's own colours that breathes over the 12 s loop.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D outline;
uniform sampler2D blurmap3;
uniform vec2 timeStrength;

void main() {
    vec3 picture = texture2D(tex, uv).rgb * texture2D(outline, uv).rgb;
    vec3 glow = texture2D(blurmap3, uv).rgb;
    float pulse = 0.5 + 0.5 * sin(timeStrength.x * 6.2831853 / 3.0);
    gl_FragColor = vec4(picture + glow * 0.35 * pulse, 1.0);
}
