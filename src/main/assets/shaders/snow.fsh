// Snow: flakes falling over the picture, placed by the animation vector.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D outline;
uniform vec2 timeStrength;
uniform vec4 animationVec;

void main() {
    vec3 picture = texture2D(tex, uv).rgb * texture2D(outline, uv).rgb;
    vec2 grid = vec2(uv.x * 24.0, uv.y * 24.0 - timeStrength.x * 2.0);
    vec2 cell = fract(grid) - 0.5;
    float seed = fract(sin(dot(floor(grid), vec2(12.9898, 78.233))) * 43758.5453);
    float flake = step(0.7, seed) * smoothstep(0.12, 0.0, length(cell + (animationVec.xy - 0.5) * 0.2));
    gl_FragColor = vec4(mix(picture, vec3(1.0), flake), 1.0);
}
