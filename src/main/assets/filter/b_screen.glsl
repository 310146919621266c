vec4 filterB(vec4 color) {
    vec3 mask = texture2D(inputImageTexture3, maskCoordinate()).rgb;
    vec3 screen = 1.0 - (1.0 - color.rgb) * (1.0 - mask);
    return vec4(mix(color.rgb, screen, level), color.a);
}
