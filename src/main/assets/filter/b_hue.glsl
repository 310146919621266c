vec4 filterB(vec4 color) {
    vec3 mask = texture2D(inputImageTexture3, maskCoordinate()).rgb;
    float angle = hueshift * 6.2831853;
    vec3 k = vec3(0.57735);
    vec3 shifted = mask * cos(angle) + cross(k, mask) * sin(angle) + k * dot(k, mask) * (1.0 - cos(angle));
    return vec4(mix(color.rgb, color.rgb * shifted, level), color.a);
}
