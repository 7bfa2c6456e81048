package net.interfaces;

/**
 * Información de un ámbito geográfico devuelta por las tablas de valores.
 */
public interface InterfaceAmbitoGeografico {
}
