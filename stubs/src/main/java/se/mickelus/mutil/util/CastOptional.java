// Stand-in for mutil's CastOptional (the library tetra uses): the object as that class, if it is one.
package se.mickelus.mutil.util;

import java.util.Optional;

public class CastOptional {
    public static <T> Optional<T> cast(Object object, Class<T> type) {
        return type.isInstance(object) ? Optional.of(type.cast(object)) : Optional.empty();
    }
}
