precision mediump float;
varying vec2 aCoord;
uniform sampler2D vTexture;
uniform float colorReductionProgress;
uniform float adjstRed;
uniform float adjstRedGreen;
uniform float adjstRedBlue;
uniform float redOffset;
uniform float greenGain;
uniform float greenOffset;
uniform float blueGain;
uniform float blueOffset;

void main() {
    vec4 c = texture2D(vTexture, aCoord);
    vec3 r = vec3(adjstRed * c.r + adjstRedGreen * c.g + adjstRedBlue * c.b + redOffset,
                  greenGain * c.g + greenOffset,
                  blueGain * c.b + blueOffset);
    gl_FragColor = vec4(mix(c.rgb, clamp(r, 0.0, 1.0), colorReductionProgress), c.a);
}
