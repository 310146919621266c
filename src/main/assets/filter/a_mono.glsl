vec4 filterA(vec4 color) {
    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    return vec4(texture2D(inputImageTexture2, vec2(luma, 0.5)).rgb, color.a);
}
