package net.selnelor.dem.delegados;

import net.selnelor.sithinlet.SiThinlet;

/**
 * STAND-IN (stubs/): sustituto del delegado del módulo cliente de demandas, que no forma parte de
 * este proyecto. Nada en este proyecto dice qué campos condiciona, así que solo ofrece lo que usa
 * VentanaSelec al devolver el ámbito de búsqueda de empleo (txf0_CAM_DEM_AMB_BUS_EMP).
 */
public class DelCondicionaDem {

  public DelCondicionaDem(SiThinlet sithinlet) {
  }

  /**
   * En el módulo real condiciona los campos de movilidad de la pantalla según el ámbito elegido;
   * aquí no cambia nada.
   */
  public void condicionaMovilidad() {
  }
}
