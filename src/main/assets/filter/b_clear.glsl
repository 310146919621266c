vec4 filterB(vec4 color) {
    return color;
}
