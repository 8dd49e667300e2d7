// Colours of the regions, drawn into the editor's offscreen target. tex is the index map (region
// index: low 6 bits in red, high 6 bits in green, each times 4); colors and colors2 hold the low
// and high word of each region's value in a 64x64 table. An opaque low word is a plain colour; a
// low word with alpha 0x80 names a gradient of the gradients texture, shaded outward from the tap
// point and with the brush size kept in the high word.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D colors;
uniform sampler2D colors2;
uniform sampler2D gradients;

void main() {
    vec4 index = texture2D(tex, uv);
    vec2 cell = (floor(index.rg * 255.0 / 4.0 + 0.5) + 0.5) / 64.0;
    vec4 low = texture2D(colors, cell);
    if (low.a > 0.99) {
        gl_FragColor = vec4(low.rgb, 1.0);
        return;
    }
    vec4 high = texture2D(colors2, cell);
    vec2 tap = vec2(high.b, high.a);
    float size = max(high.r * 255.0 - 128.0, 2.0);
    float shade = clamp(distance(uv, tap) * 76.0 / size, 0.0, 1.0);
    float column = floor(low.r * 255.0 + 0.5) + floor(low.b * 255.0 / 16.0 + 0.5);
    float block = floor(low.g * 255.0 + 0.5);
    vec2 at = vec2((column * 4.0 + 2.0) / 1024.0, (block * 64.0 + 0.5 + shade * 63.0) / 256.0);
    gl_FragColor = vec4(texture2D(gradients, at).rgb, 1.0);
}
