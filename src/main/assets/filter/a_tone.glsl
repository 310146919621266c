vec4 filterA(vec4 color) {
    vec3 mapped = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,
                       texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,
                       texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);
    return vec4(mapped * texture2D(inputImageTexture4, textureCoordinate).rgb, color.a);
}
