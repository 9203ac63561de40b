// Stand-in for Minecraft's vertex format: a named, ordered list of elements.
package com.mojang.blaze3d.vertex;

import java.util.List;
import java.util.stream.Stream;

public final class VertexFormat
{
    private final String name;
    private final List<VertexFormatElement> elements;

    VertexFormat(String name, String... elements)
    {
        this.name = name;
        this.elements = Stream.of(elements).map(VertexFormatElement::new).toList();
    }

    public List<VertexFormatElement> getElements() { return elements; }

    @Override
    public String toString() { return name; }
}
