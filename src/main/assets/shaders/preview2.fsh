// The picture a cross-stitch is made from: the regions' colours alone, without the outline.
precision mediump float;
varying vec2 uv;
uniform sampler2D tex;
uniform sampler2D outline;
uniform vec4 reveal;

void main() {
    gl_FragColor = vec4(texture2D(tex, uv).rgb, 1.0);
}
