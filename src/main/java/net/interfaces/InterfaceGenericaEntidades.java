package net.interfaces;

/**
 * Entidades genéricas del cliente.
 */
public interface InterfaceGenericaEntidades {
}
