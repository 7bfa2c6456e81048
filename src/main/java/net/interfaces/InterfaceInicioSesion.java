package net.interfaces;

/**
 * Clases que trabajan con los datos de inicio de sesión.
 */
public interface InterfaceInicioSesion {
}
