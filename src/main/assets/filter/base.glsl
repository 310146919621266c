precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2; // colour map
uniform sampler2D inputImageTexture3; // mask
uniform sampler2D inputImageTexture4; // vignette
uniform float applyFilter;
uniform float level;
uniform float hueshift;
uniform float flipx;
uniform float flipy;

vec4 filterA(vec4 color);
vec4 filterB(vec4 color);

vec2 maskCoordinate() {
    return vec2(flipx < 0.0 ? 1.0 - textureCoordinate.x : textureCoordinate.x,
                flipy < 0.0 ? 1.0 - textureCoordinate.y : textureCoordinate.y);
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = mix(color, filterB(filterA(color)), applyFilter);
}
