package internal.support.util;

/**
 * Thrown when a cached translation database can't be read.
 */
public class CorruptDatabaseException extends Exception {
}
