/*
 * Converts a KClass to its Java class, boxing primitive classes, and converts a Java class back to
 * a KClass.
 */
package reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

fun <T : Any> KClass<T>.toJavaObjectClass(): Class<T> {
    // Casting to the internal ClassBasedDeclarationContainer reads jClass directly, which gives
    // the primitive int class for Int::class.
    val c = (this as ClassBasedDeclarationContainer).jClass
    // For example, Int::class yields java.lang.Integer and void maps to Void, while non-primitive
    // classes pass through unchanged.
    return if (!c.isPrimitive) c as Class<T>
    else (
            when (c.name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> c
            }) as Class<T>
}

fun <T : Any> Class<T>.toKotlinClass() = this.kotlin
