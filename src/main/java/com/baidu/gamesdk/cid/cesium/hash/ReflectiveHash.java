/*
 * Computes a 32-bit hash through a class whose name and methods are decrypted from EncodedData and
 * bound by reflection once, in the constructor. Each hash call then creates a fresh instance,
 * feeds it the byte range and reads its digest as a long. Any failure, including a failed lookup
 * during construction, makes hash return 0xFFFFFFFF instead of throwing.
 */
package com.baidu.gamesdk.cid.cesium.hash;

import java.lang.reflect.Method;

// Hashes through a class and methods that are looked up by reflection from encrypted names.
final class ReflectiveHash extends AbstractHash {

    private ReflectionBridge reflector;

    public ReflectiveHash(int seed, int variant) {
        // 0xFFFFFFFFFF, a 40-bit mask; hash does not read it.
        this.mask = 1099511627775l;
        this.wordSize = 4;
        this.hashBits = 32;
        this.seed = seed;
        this.variant = variant;
        reflector = new ReflectionBridge();
    }

    @Override
    public final BitVector hash(byte[] source, int start, int length) {
        // Fallback used when any reflective step throws; a real digest equal to 0xFFFFFFFF cannot
        // be told apart from a failure.
        long result = 0xFFFFFFFFL;
        try {
            Object digester = reflector.createInstance();
            reflector.update(digester, source, start, length);
            result = reflector.readDigest(digester);
        } catch (Exception ex) {
        }
        return BitVector.fromLongs(new long[] {result});
    }

    static class ReflectionBridge {

        private Class<?> targetClass;
        private Method updateMethod;
        private Method digestMethod;

        private ReflectionBridge() {
            init();
        }

        private long readDigest(Object digester) throws Decryptor.ReflectiveException {
            try {
                // The invoked method must return a long, boxed as Long; any other type fails the
                // cast and becomes a ReflectiveException.
                return ((Long) digestMethod.invoke(digester));
            } catch (Exception ex) {
                throw new Decryptor.ReflectiveException("");
            }
        }

        private void init() {
            try {
                // Class.forName resolves the decrypted name through the loader that loaded Object,
                // and initializes the class.
                ClassLoader classLoader = Object.class.getClassLoader();
                String className = Decryptor.decryptToString(EncodedData.classNameBytes());
                targetClass = Class.forName(className, true, classLoader);
                String methodName = Decryptor.decryptToString(EncodedData.methodNameBytes());
                updateMethod =
                        Decryptor.findAccessibleMethod(
                                targetClass,
                                methodName,
                                new Class[] {byte[].class, int.class, int.class});
                methodName = Decryptor.decryptToString(EncodedData.digestMethodNameBytes());
                // A null parameter array selects the no-argument method.
                digestMethod =
                        Decryptor.findAccessibleMethod(
                                targetClass,
                                methodName,
                                null);
            } catch (Exception ex) {
                // Errors are only printed. The fields stay null, so later calls fail with a
                // NullPointerException that hash catches.
                ex.printStackTrace();
            }
        }

        private void update(Object digester, byte[] source, int start, int length)
                throws Decryptor.ReflectiveException {
            try {
                // The int arguments are boxed for invoke and unboxed again to match the (byte[],
                // int, int) signature.
                updateMethod.invoke(digester, source, start, length);
            } catch (Exception ex) {
                throw new Decryptor.ReflectiveException("");
            }
        }

        private Object createInstance() throws IllegalAccessException, InstantiationException {
            // Class.newInstance needs an accessible no-argument constructor; a new instance for
            // each hash keeps calls from sharing state.
            return targetClass.newInstance();
        }
    }
}
