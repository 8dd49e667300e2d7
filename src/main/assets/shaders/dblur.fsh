// One direction of a 9-tap Gaussian blur, blurVec apart.
precision mediump float;
varying vec2 uv;
uniform sampler2D SamplerRGB;
uniform vec2 blurVec;

void main() {
    vec4 sum = texture2D(SamplerRGB, uv) * 0.2270270270;
    sum += (texture2D(SamplerRGB, uv + blurVec * 1.3846153846) + texture2D(SamplerRGB, uv - blurVec * 1.3846153846)) * 0.3162162162;
    sum += (texture2D(SamplerRGB, uv + blurVec * 3.2307692308) + texture2D(SamplerRGB, uv - blurVec * 3.2307692308)) * 0.0702702703;
    gl_FragColor = sum;
}
