// Stand-in for DataFixerUpper's Codec: how a feature's configuration is read from its data; the host
// reads JSON only, so a codec here is one parse from a JSON element.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    /** Reads the value from its JSON form. */
    A parse(JsonElement json);
}
