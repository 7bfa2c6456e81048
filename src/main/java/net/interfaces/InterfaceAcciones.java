package net.interfaces;

/**
 * Clases que trabajan con las acciones de los módulos.
 */
public interface InterfaceAcciones {
}
