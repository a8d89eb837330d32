/*
 * Identifies a decoded and transformed resource for caching by its source key, signature, target
 * width and height, optional transformation, resource class and options. updateDigest feeds these
 * into a MessageDigest in a fixed order, borrowing a byte array from the array pool for the
 * dimensions and reusing cached class-name bytes. equals and hashCode use the same fields and
 * treat a null transformation as a distinct value.
 */
package GarroNia.OPEN_BRACE;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ResourceCacheKey implements Key {
    /**
     * Shared across all keys, so each resource class name is encoded once rather than on every
     * digest.
     */
    public static final TimedCache<Class<?>, byte[]> classBytesCache = new TimedCache<>(50L);
    public final ArrayPool arrayPool;
    public final int height;
    public final Options options;
    public final Key signature;
    public final Key sourceKey;
    public final Class<?> resourceClass;
    public final Transformation<?> transformation;
    public final int width;

    public ResourceCacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height, Transformation<?> transformation, Class<?> resourceClass, Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.resourceClass = resourceClass;
        this.options = options;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // The pooled array must hold at least eight bytes for the two ints, or putInt throws. It
        // is returned to the pool at the end of this method.
        final byte[] dimensions = (byte[]) arrayPool.obtain();
        // Writes width then height in big-endian order, so width 100 and height 50 become 00 00 00
        // 64 00 00 00 32.
        ByteBuffer.wrap(dimensions).putInt(width).putInt(height).array();
        // The order of these updates defines the digest, so reordering them changes every stored
        // key.
        signature.updateDigest(messageDigest);
        sourceKey.updateDigest(messageDigest);
        messageDigest.update(dimensions);
        Key transformation = this.transformation;
        // A null transformation adds nothing to the digest.
        if (transformation != null) {
            transformation.updateDigest(messageDigest);
        }
        options.updateDigest(messageDigest);
        TimedCache cache = classBytesCache;
        byte[] classBytes = (byte[]) cache.get(resourceClass);
        // Each class name is encoded with Key.CHARSET once and then served from the shared cache.
        if (classBytes == null) {
            classBytes = resourceClass.getName().getBytes(Key.CHARSET);
            cache.put(resourceClass, classBytes);
        }
        messageDigest.update(classBytes);
        arrayPool.release(dimensions);
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ResourceCacheKey)) {
            return false;
        }
        ResourceCacheKey other = (ResourceCacheKey) object;
        // The transformation is compared null-safely, but the other object fields are dereferenced
        // directly, so they must not be null.
        return height == other.height && width == other.width && ThreadHelper.bothNullOrEqual(transformation, other.transformation) && resourceClass.equals(other.resourceClass) && sourceKey.equals(other.sourceKey) && signature.equals(other.signature) && options.equals(other.options);
    }

    @Override
    public final int hashCode() {
        // Combines sourceKey, signature, width, height, transformation, resource class and options
        // with a factor of 31 at each step, in the same fields as equals. A null transformation
        // skips its step entirely rather than counting as 0.
        int hashCode = sourceKey.hashCode() * 31;
        int result = ((signature.hashCode() + hashCode) * 31 + width) * 31 + height;
        Transformation<?> transformation = this.transformation;
        int withTransformation = (transformation != null ? result * 31 + transformation.hashCode() : result) * 31;
        int withClass = (resourceClass.hashCode() + withTransformation) * 31;
        return options.hashCode() + withClass;
    }

    @Override
    public final String toString() {
        StringBuilder builder = StringBuilders.of("ResourceCacheKey{sourceKey=");
        builder.append(sourceKey);
        builder.append(", signature=");
        builder.append(signature);
        builder.append(", width=");
        builder.append(width);
        builder.append(", height=");
        builder.append(height);
        builder.append(", decodedResourceClass=");
        builder.append(resourceClass);
        builder.append(", transformation='");
        builder.append(transformation);
        builder.append('\'');
        builder.append(", options=");
        builder.append(options);
        builder.append('}');
        return builder.toString();
    }
}
