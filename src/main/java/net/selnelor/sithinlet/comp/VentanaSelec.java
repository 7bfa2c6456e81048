package net.selnelor.sithinlet.comp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.dem.delegados.DelCondicionaDem;
import net.selnelor.sithinlet.CtesSiThinlet;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.selnelor.sithinlet.widgets.SiTabla;
import net.selnelor.sithinlet.widgets.UtilesWidgets;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;

/**
 * Comportamiento para la ventana de selección de valor en una tabla
 *
 */
public class VentanaSelec
implements CtesSiThinlet
{
	SiThinlet sithinlet;
	Object retorno;
	String claseRetorno="";
	List datosOrigen;
	Object valorAntes;
	ArrayList datosTabla= new ArrayList();
	Object tablaSeleccionable;
	String defcodRetorno;
	String defcodFiltra;
	String valFiltradoPor;
    /**Nombre Campo (Columna) en el que se pone el valor de presencia/ausencia */
    String colPresenciaAusencia;
    /**Valor a poner en el Nombre Campo especificado */
    String valPresenciaAusencia;
	/**Booleano para indicar si se debe cargar o no la tabla*/
	public static boolean cargarTabla = true;
    
    String potSerRetroactiu;

/**
 * Constructor
 * @param th SiThinlet
 */
  public VentanaSelec(SiThinlet th) {
  	this.sithinlet = th;
  }

	private void initVentana(Object r) {
		retorno = r;
		claseRetorno = sithinlet.getClass(retorno);
		valorAntes = sithinlet.getElementoSeleccionado(retorno);
		// Stored as an empty string rather than null.
		valorAntes = valorAntes==null?"":valorAntes;
		// Reset on every opening so codes from a previous dialog do not reach buscar or
		// enviarDatos.
		defcodRetorno = null;
		defcodFiltra = null;
		valFiltradoPor = null;
	}
	
  /**
   * Abre una ventana con una tableSeleccionable
   * y la rellena con los valores que tiene un tabla de una base de datos
   * @param ret Object el llamado debe ser: btn_resultatv1.setMethod("action","mostrarVentanaSelec(DocumentoDemanda.btn_resultatv1, 'RESULTATTV1')",null,thinlet);
   */
  public void abrirVentana(Object ret) {
				abrirVentana(ret,true);
  }
	
  /**
   * Abre una ventana con una tableSeleccionable
   * y la rellena con los valores que tiene un tabla de una base de datos
   * @param ret Object el llamado debe ser: btn_resultatv1.setMethod("action","mostrarVentanaSelec(DocumentoDemanda.btn_resultatv1, 'RESULTATTV1')",null,thinlet);
   * @param filtroPrv boolean 
   */
  public void abrirVentana(Object ret, boolean filtroPrv) {
  				abrirVentana(ret,filtroPrv,true);	
  }
	
  /**
   * Abre una ventana con una tableSeleccionable
   * y la rellena con los valores que tiene un tabla de una base de datos
   * @param ret Object el llamado debe ser: btn_resultatv1.setMethod("action","mostrarVentanaSelec(DocumentoDemanda.btn_resultatv1, 'RESULTATTV1')",null,thinlet);
   * @param filtroPrv boolean 
   * @param cargarTabla boolean si se debe cargar la tabla
   */
  public void abrirVentana(Object ret, boolean filtroPrv, boolean cargarTabla) {
  	// The flag is static, so opening any dialog changes it for every instance; buscar reads it
  	// later to decide how to search. It is qualified by class because the parameter shadows the
  	// field.
  	VentanaSelec.cargarTabla = cargarTabla;
  	if (ret instanceof String) {
  		ret = sithinlet.find((String) ret);
  	}
  	initVentana(ret);
  	String od_retorno = getOrigenDato(retorno);
  	defcodRetorno = od_retorno;

  	Object filtradoPor = UtilesWidgets.quienMeFiltra(sithinlet, retorno);
  	// Stops when a mandatory filter has no value; esFiltraPorOpcional has already shown the
  	// message.
  	if (!esFiltraPorOpcional(filtradoPor)) {
  		return;
  	}
  	String tit = sithinlet.getEtiquetaDialogo("dlgventanaselec",
  		"TXT_TIT_DIALOGO_BASE");
  	String def = sithinlet.getTablasValores().getElemento("TABVALCOD",
  		od_retorno, "");
  	if (def != null) {
  		tit+=" - "+def;
  	}
  	sithinlet.setEtiquetaDialogo("dlgventanaselec", "TXT_TIT_DIALOGO", tit);
  	inicialiarDialogo();
  	
  	// Caso especial para municipios sin filtro: se filtra por provincia
  	if (filtroPrv && "TDPMUNIC".equals(od_retorno) && 
  		(filtradoPor==null || sithinlet.getElementoSeleccionado(filtradoPor)==null || "".equals(sithinlet.getElementoSeleccionado(filtradoPor))) ) {
      sithinlet.setBoolean(sithinlet.find("PNL_PROVINCIA"), "visible", true);
      filtradoPor=sithinlet.find("CAM_PROVINCIA");
    }
  	
  	if (claseRetorno.equals("table")) {
  		sithinlet.mostrarComp("pnlTabSelMul");
  	}

  	if (filtradoPor != null) {
  		String cod_filtrapor = (String) sithinlet.getElementoSeleccionado(
  			filtradoPor);
  		valFiltradoPor = cod_filtrapor;
  		boolean ob_filtrapor = sithinlet.getBoolean(filtradoPor,
  			"obligatorio", false);
  		String cls_filtrapor = sithinlet.getClass(filtradoPor);
  		String cam_id = sithinlet.getString(filtradoPor, "name");
  		String od_filtrapor = getOrigenDato(filtradoPor);
  		defcodFiltra = od_filtrapor;
  		boolean visible_filtrapor = sithinlet.getBoolean(filtradoPor, "visible");
  		// A hidden text filter gives a disabled combo preset to its code. Any other hidden filter
  		// loads the filter's own origin.
  		if (!visible_filtrapor) {
  			if (cls_filtrapor.equals("textfield")
  				|| cls_filtrapor.equals("textarea")) {
  				Object combo = sithinlet.find("combo_selec_ventana");
  				List datos_origen_antes = getDatosOrigen(retorno, false);
  				prepararComboSeleccion(od_filtrapor, od_retorno,
  					datos_origen_antes, cam_id);
  				if(cod_filtrapor!=null) {
  					sithinlet.seleccionarCombo(combo, cod_filtrapor);
  					sithinlet.setBoolean(combo, "enabled", false);
  					// The table is filled here only when loading is enabled.
  					if(cargarTabla) setValoresVentana(combo);
					
  					}
  					} else {
  						prepararTablaSeleccionable(od_filtrapor, "");
  					}
  					} else {
  						// A visible filter with a code, or a mandatory one, loads the joined
  						// origin restricted to that code. An optional empty one lets the user pick
  						// in the combo.
  						if (ob_filtrapor) {
  							prepararTablaSeleccionable(od_retorno + "-" + od_filtrapor,
  								cod_filtrapor);
  						} else {
  							if (cod_filtrapor != null) {
  								prepararTablaSeleccionable(od_retorno + "-" + od_filtrapor,
  									cod_filtrapor);
  							} else {
  								List datos_origen_antes = getDatosOrigen(retorno, false);
  								prepararComboSeleccion(od_filtrapor, od_retorno,
  									datos_origen_antes, cam_id);
  							}
  						}
  					}
  					} else {
  						prepararTablaSeleccionable(od_retorno, "");
  					}
  					// Read after the table is prepared, because selecDatosEnTabla uses it to mark
  					// current values.
  					datosOrigen = getDatosOrigen(retorno, true);

  					if (initSeleccionMultiple()) {
  						rellenarTablaMultiple(true);
  					}
  					ordenar();
  					selecDatosEnTabla();
		
					// Presence/absence settings are cleared at the end of every normal opening, so
					// enviarDatos merges plainly. Only abrirVentanaPresenciaAusencia, reached
					// through the three-argument overload, leaves them set for enviarDatos.
					colPresenciaAusencia=null;
					valPresenciaAusencia=null;
	}


	public void abrirVentana(Object ret, Object columnaPresenciaAusencia, boolean valorPresenciaAusencia) {
		if(Debug.isMensajeEnabled())Debug.mensaje(this, "en ventanaselec.abrirVentana(Object ret, String columnaPresenciaAusencia, boolean valorPresenciaAusencia)");

		// The column argument must be a String, or the cast fails.
		colPresenciaAusencia=(String)columnaPresenciaAusencia;
		if (valorPresenciaAusencia) {
			// "S" marks presence and "N" marks absence.
			valPresenciaAusencia="S";
		} else {
			valPresenciaAusencia="N";
		}
		
		abrirVentanaPresenciaAusencia(ret);
	}
	
	/**
	 * Abre la ventana de alta de colectivos y guarda si la fecha puede ser retroactiva
	 * @param ret Object componente de retorno
	 * @param dataRetroactiva String "S" si la fecha del colectivo puede ser retroactiva
	 */
	public void abrirVentanaSimpl(Object ret, String dataRetroactiva) {
		abrirVentanaAddColEsp(ret);
		// condicionaCampoFecha reads this value, so it must be non-null once code 43 is chosen.
		potSerRetroactiu = dataRetroactiva;
	}
	
	public void abrirVentanaPresenciaAusencia(Object ret) {
	  	if (ret instanceof String) {
	  		ret = sithinlet.find((String) ret);
	  	}
		if(Debug.isMensajeEnabled())Debug.mensaje(this, "en ventanaselec.abrirVentanaPresenciaAusencia(Object ret)");
  		initVentana(ret);
  		String od_retorno = getOrigenDato(retorno);
  		defcodRetorno = od_retorno;
  
  		Object filtradoPor = UtilesWidgets.quienMeFiltra(sithinlet, retorno);
  		if (!esFiltraPorOpcional(filtradoPor)) {
  			return;
  		}
  		String tit = sithinlet.getEtiquetaDialogo("dlgventanaselec",
  			"TXT_TIT_DIALOGO_BASE");
  		String def = sithinlet.getTablasValores().getElemento("TABVALCOD",
  			od_retorno, "");
  		if (def != null) {
  			tit+=" - "+def;
  		}
  		sithinlet.setEtiquetaDialogo("dlgventanaselec", "TXT_TIT_DIALOGO", tit);
  		inicialiarDialogo();
  		
  		if (claseRetorno.equals("table")) {
  			sithinlet.mostrarComp("pnlTabSelMul");
  		}
  
  		if (filtradoPor != null) {
  			String cod_filtrapor = (String) sithinlet.getElementoSeleccionado(
  				filtradoPor);
  			valFiltradoPor = cod_filtrapor;
  			boolean ob_filtrapor = sithinlet.getBoolean(filtradoPor,
  				"obligatorio", false);
  			String cls_filtrapor = sithinlet.getClass(filtradoPor);
  			String cam_id = sithinlet.getString(filtradoPor, "name");
  			String od_filtrapor = getOrigenDato(filtradoPor);
  			defcodFiltra = od_filtrapor;
  			boolean visible_filtrapor = sithinlet.getBoolean(filtradoPor, "visible");
  			if (!visible_filtrapor) {
  				if (cls_filtrapor.equals("textfield")
  					|| cls_filtrapor.equals("textarea")) {
  					Object combo = sithinlet.find("combo_selec_ventana");
  					List datos_origen_antes = getDatosOrigen(retorno, false);
  					prepararComboSeleccion(od_filtrapor, od_retorno,
  						datos_origen_antes, cam_id);
  					if(cod_filtrapor!=null) {
  						sithinlet.seleccionarCombo(combo, cod_filtrapor);
  						sithinlet.setBoolean(combo, "enabled", false);
  						setValoresVentana(combo);
  						}
  						} else {
  							prepararTablaSeleccionable(od_filtrapor, "");
  						}
  						} else {
  							if (ob_filtrapor) {
  								prepararTablaSeleccionable(od_retorno + "-" + od_filtrapor,
  									cod_filtrapor);
  							} else {
  								if (cod_filtrapor != null) {
  									prepararTablaSeleccionable(od_retorno + "-" + od_filtrapor,
  										cod_filtrapor);
  								} else {
  									List datos_origen_antes = getDatosOrigen(retorno, false);
  									prepararComboSeleccion(od_filtrapor, od_retorno,
  										datos_origen_antes, cam_id);
  								}
  							}
  						}
  						} else {
  							prepararTablaSeleccionable(od_retorno, "");
  						}
  						datosOrigen = getDatosOrigen(retorno, true);
  
  						if (initSeleccionMultiple()) {
  							rellenarTablaMultiple(false);
  						}
  						ordenar();
  						selecDatosEnTabla();

  						if(Debug.isMensajeEnabled())Debug.mensaje(this, "fin de ventanaselec.abrirVentanaPresenciaAusencia(Object ret)");
	}
	
	
	public void abrirVentanaAddColEsp(Object ret) {
	  	if (ret instanceof String) {
	  		ret = sithinlet.find((String) ret);
	  	}
		if(Debug.isMensajeEnabled())Debug.mensaje(this, "en ventanaselec.abrirVentanaPresenciaAusencia(Object ret)");
  		initVentana(ret);
  		String od_retorno = getOrigenDato(retorno);
  		defcodRetorno = od_retorno;
  
  		Object filtradoPor = UtilesWidgets.quienMeFiltra(sithinlet, retorno);
  		if (!esFiltraPorOpcional(filtradoPor)) {
  			return;
  		}
  		String tit = sithinlet.getEtiquetaDialogo("dlgventanaselecesp",
  			"TXT_TIT_DIALOGO_BASE");
  		String def = sithinlet.getTablasValores().getElemento("TABVALCOD",
  			od_retorno, "");
  		if (def != null) {
  			tit+=" - "+def;
  		}
  		sithinlet.setEtiquetaDialogo("dlgventanaselecesp", "TXT_TIT_DIALOGO", tit);
  		inicialiarDialogoNew();
  		
  		if (claseRetorno.equals("table")) {
  			sithinlet.mostrarComp("pnlTabSelMul");
  		}
		
		// The collective date starts at the server date and is locked until condicionaCampoFecha
		// allows edits.
		sithinlet.rellenaLabel("CAM_DEM_FEC_COL_ESP", sithinlet.fechaServidor);
		sithinlet.noEditar("CAM_DEM_FEC_COL_ESP");
  		datosOrigen = getDatosOrigen(retorno, true);
		if(Debug.isMensajeEnabled())Debug.mensaje(this, "fin de ventanaselec.abrirVentanaAddColEsp(Object ret)");
	}
	
	public void condicionaCampoFecha()
	{
		//RECUPERAMOS EL MAPA
		Map colNuevo = null;
		colNuevo = sithinlet.recuperaPanel("tblVentanSelec");
		String colNou = (String) colNuevo.get("CAM_DEM_COD_COL_ESP");
		// Only collective 43 may have an editable date, and only when retroactive dates are
		// allowed.
		if( colNou != null && colNou.equals("43") ) {
			if (potSerRetroactiu.equals("S")) {
				sithinlet.editar("CAM_DEM_FEC_COL_ESP");
			} else {
				sithinlet.noEditar("CAM_DEM_FEC_COL_ESP");
				sithinlet.rellenaLabel("CAM_DEM_FEC_COL_ESP", sithinlet.fechaServidor);
			}
		} else {
			sithinlet.noEditar("CAM_DEM_FEC_COL_ESP");
			sithinlet.rellenaLabel("CAM_DEM_FEC_COL_ESP", sithinlet.fechaServidor);
		}
		
	}
	
	private String recuperaPadre(String defcodfp, String defcod) {
		// This only applies to a text field return with a row selected; otherwise the result is
		// null. Each code is cut at its first '-' (not at position 0), and the parts are joined.
		// Example: defcod "A-B" and defcodfp "C" give the key "A-C".
		if(defcodfp==null) return null;
  		String codSel = null;
  		String pdefcod, sdefcod;
  		if(this.claseRetorno.equals("textfield")) {
  			codSel = sithinlet.getElementoTabla("tblVentanSelec");
  			if(codSel==null) return null;
  			if(Debug.isMensajeEnabled())Debug.mensaje("Recuperando el padre de : "+codSel);
  			pdefcod = defcod;
  			sdefcod = defcodfp;
  			if(defcod.indexOf('-')>0) {
  				pdefcod = pdefcod.substring(0,pdefcod.indexOf('-'));
  			}
  			if(defcodfp.indexOf('-')>0) {
  				sdefcod = defcodfp.substring(0,defcodfp.indexOf('-'));
  			}
  			return sithinlet.getTablasValores().getCodPadreElemento(pdefcod+"-"+sdefcod, codSel, "");
  		}
  		return null;
	}
	
	/**
	 * asocia los valores seleccionados con el componente del dialogo origen, 
	 * los pone en el campo de entrada o en la tabla o lista y cierra.
	 */
	public void enviarDatosColectivo() {
		//RECUPERAMOS EL MAPA
		Map colNuevo = null;
		colNuevo = sithinlet.recuperaPanel("tblVentanSelec");
        String colNou = (String) colNuevo.get("CAM_DEM_COD_COL_ESP");
		List colectius = sithinlet.recuperaTabla("AGR_DEM_COL_ESP");
		boolean colRepetit = false;
		boolean retroactiu = false;
		Fecha fechaSistema = null;
		Fecha fechaColectivo = null;
		try {
			// The system date is rebuilt from its short form so the time of day is ignored. If
			// either date fails to parse, retroactiu stays false, so the 10/08 checks still apply.
			fechaSistema = new Fecha(new Fecha().getFechaCorta());
			fechaColectivo = new Fecha((String) colNuevo.get("CAM_DEM_FEC_COL_ESP"));
			retroactiu = fechaColectivo.comparaFechas(fechaSistema)<0;
		} catch (FechaException e) {
			if (Debug.isErrorEnabled()){Debug.error(e, "validacionsCol43. Excepción al comparar fecha inicio colectivo.");}
		}
		//SI HI HA UN COLECTIU JA AFEGIT QUE COINCIDEIX AMB EL INTENT
		//D'AFEGIT NO FEM RES
		for (int i=0; i<colectius.size(); i++) {
			HashMap hDatos = (HashMap) colectius.get(i);
			
			String campColectiu = (String) hDatos.get("CAM_DEM_COD_COL_ESP");
			if (campColectiu.equalsIgnoreCase(colNou)) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselecesp","TXT_COL_JA_ASSIGNAT"));
				return;
			} else if (campColectiu.equalsIgnoreCase("41") && colNou.equals("43")) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselecesp","TXT_COL_43_JA_ASSIGNAT"));
				return;
			} else if (!retroactiu) {
				if (campColectiu.equalsIgnoreCase("10") && colNou.equals("43")) {
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselecesp","TXT_COL_10_JA_ASSIGNAT"));
					return;
				} else if (campColectiu.equalsIgnoreCase("08") && colNou.equals("43")) {
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselecesp","TXT_COL_08_JA_ASSIGNAT"));
					return;
				}
			}
		}
		//PONEMOS EL ESTADO 3
		colNuevo.put("CAM_ESTADO", "3");
		
		//AGREGAMOS LA DATA DE SOLICITUD A MANO
		// The registration date is always the server date.
		colNuevo.put("CAM_DEM_FEC_REG_ESP", sithinlet.fechaServidor);
		//AGREGAMOS EL MAPA Y CERRAMOS LA VENTANA
		sithinlet.addFilaTabla("AGR_DEM_COL_ESP", colNuevo);

		cerrarVentanaColectiu();
	}
	
	/**
	 * asocia los valores seleccionados con el componente del dialogo origen, 
	 * los pone en el campo de entrada o en la tabla o lista y cierra.
	 */
	public void enviarDatos() {
		// The parent code is taken from the combo first, and from the selected row's parent only
		// when the combo has nothing.
		Object codf = sithinlet.recuperaCombo(sithinlet.find("combo_selec_ventana"), "name");
		if(codf==null) {
			codf = recuperaPadre(this.defcodFiltra, this.defcodRetorno);
		}
		if(Debug.isMensajeEnabled())Debug.mensaje("Valor padre recuperado : "+codf);
		// The focus-in evaluation runs before the value is written, and the focus-out evaluation
		// runs at the end, as if the user had edited the field.
		sithinlet.evaluarMetodo(retorno, "onsetfocus", "evaluarEntradaComponente");
		// Stored so a later opening can reselect this parent in the combo, as
		// prepararComboSeleccion does.
		sithinlet.putProperty(retorno, "ventana_selec_combo", codf);
		if (claseRetorno.equals("list")) {
			sithinlet.removeAll(retorno, "item");
			// With the multiple-selection panel visible, the list is rebuilt from its table;
			// otherwise the whole selectable table is copied.
			if (sithinlet.getBoolean(sithinlet.find("pnlTabSelMul"), "visible")) {
				List tabla = sithinlet.recuperaTabla("tblSelecMultiple");
				Map map = UtilApplet.listaMapasToMapa(tabla,"ID","Descripcion");
				sithinlet.rellenaLista(retorno, map);
				} else {
					UtilesWidgets.passTableToList(sithinlet, tablaSeleccionable,
						retorno, 0, 1);
				}
				// The field no longer counts as expired once it has new values.
				if (sithinlet.getCamposCaducados().contains(retorno)) {
					sithinlet.getCamposCaducados().remove(retorno);
				}
				sithinlet.seleccionarLista(retorno, sithinlet.recuperaLista(
					retorno, "name", true));
				
				} else if (claseRetorno.equals("combobox")) {
					sithinlet.removeAll(retorno, "choice");
					UtilesWidgets.passTableToComboBox(sithinlet,
						tablaSeleccionable, retorno, 0, 1);
					
					} else if (claseRetorno.equals("textfield")) {
						sithinlet.setString(retorno, "text", sithinlet.getElementoTabla(
							"tblVentanSelec"));
						
						String cam_des = sithinlet.getString(retorno, "cam_des", "");
						if (cam_des.equals("txf0_CAM_DEM_AMB_BUS_EMP") && !sithinlet.procesoActual.equals("VER_BUSC_PARAM")) {
							DelCondicionaDem dcm = new DelCondicionaDem(sithinlet);
							dcm.condicionaMovilidad();
						}
						String szColor = sithinlet.apariencia.getProperty("COLOR_TEXTO");
						sithinlet.setString(retorno,"c_text",szColor);
						// The companion field gets the second column's text, if there is any, and
						// the same text colour.
						if (!cam_des.equals("")) {
							String elementoTabla = SiTabla.getInstancia().getElementoTabla(sithinlet, "tblVentanSelec",1,"text");
							if (elementoTabla != null) {
								sithinlet.setString(sithinlet.find(cam_des),"text",elementoTabla);
							}
							sithinlet.setString(sithinlet.find(cam_des),"c_text",szColor);
						}
						
						} else if (claseRetorno.equals("table")) {
							String origenDato = this.getOrigenDato(this.tablaSeleccionable);
							// For COLESSIC, any row in state "2" with code 03, 11 or 16 blocks the
							// change. The multiple table is then refilled with the rows whose
							// state is set and not "3", with "2" turned back to "0", and the steps
							// below read that refilled table.
							if (origenDato.equalsIgnoreCase("COLESSIC")) {
								List lDatos2 = sithinlet.recuperaTabla("tblSelecMultiple");
								if (Debug.isMensajeEnabled()) Debug.mensaje(this,"\n\n DEV >> lDatos2: " +lDatos2);
								List lDatosOrigen = new ArrayList();
								HashMap hDatos = null;
								boolean sonPermitidosLosCambios = true;
								for (int i=0; i<lDatos2.size() ;i++) {
									hDatos = (HashMap) lDatos2.get(i);
									String campoEstado = (String) hDatos.get("CAM_ESTADO");
									String campoCodigoColectivo = (String) hDatos.get("CAM_DEM_COD_COL_ESP");
									if (campoEstado!=null && campoEstado.equalsIgnoreCase("2") && campoCodigoColectivo!=null && (campoCodigoColectivo.equalsIgnoreCase("03") || campoCodigoColectivo.equalsIgnoreCase("11"))) {
										sonPermitidosLosCambios = false;
									}
									if (campoEstado!=null && campoEstado.equalsIgnoreCase("2") && campoCodigoColectivo!=null && (campoCodigoColectivo.equalsIgnoreCase("16"))) {
										sonPermitidosLosCambios = false;
									}
									if (campoEstado!=null && !campoEstado.equalsIgnoreCase("3")) {
										if (campoEstado.equalsIgnoreCase("2")) {
											hDatos.put("CAM_ESTADO","0");
										}
										lDatosOrigen.add(hDatos);
									}
								}
								if (!sonPermitidosLosCambios) {
									if (Debug.isMensajeEnabled()) Debug.mensaje(this,"\n\n DEV >> lDatosOrigen: " +lDatosOrigen);
									sithinlet.rellenaTabla("tblSelecMultiple",lDatosOrigen);
									sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselec","TXT_NOPERMETBORRAR"));
								}
							}
							// Presence/absence merge: every selected row gets the chosen value,
							// then return rows that already hold that value are dropped and the
							// rest are appended. A missing value counts as "N". Example: with "S",
							// return rows holding "S" are replaced by the selection, while rows
							// holding "N" or nothing are kept.
							if (colPresenciaAusencia!=null && valPresenciaAusencia!=null) {
								List lDatos = sithinlet.recuperaTabla("tblSelecMultiple");
								if (Debug.isMensajeEnabled()) Debug.mensaje("claseRetorno.equals(table), lDatos = "+lDatos);
								if (lDatos!=null&&!lDatos.isEmpty()) {
									for (int i=0; i<lDatos.size(); i++) {
										HashMap hmIDatos = (HashMap) lDatos.get(i);
										hmIDatos.put(colPresenciaAusencia, valPresenciaAusencia);
									}
								}
								List datos_retorno = sithinlet.recuperaTabla(retorno);
								if (datos_retorno!=null&&!datos_retorno.isEmpty()) {
									for (int i=datos_retorno.size() -1 ; i>=0; i--) {
										Map mapa = (Map)datos_retorno.get(i);
										if ((mapa.get(colPresenciaAusencia)==null && "N".equals(valPresenciaAusencia)) || 
											(mapa.get(colPresenciaAusencia)!=null && mapa.get(colPresenciaAusencia).equals(valPresenciaAusencia))) {
											datos_retorno.remove(i);
										}
									}
								}
								if (Debug.isMensajeEnabled()) Debug.mensaje("claseRetorno.equals(table), datos_retorno sin valPresenciaAusencia = "+datos_retorno);
								if (datos_retorno!=null&&!datos_retorno.isEmpty()) {
									lDatos.addAll(datos_retorno);
								}
								// Duplicates are checked only on the first-column key, and only
								// when there are at least two rows. On a duplicate it returns
								// without closing the dialog and without the lost-focus
								// evaluation.
								if (lDatos.size()>1) {
									ArrayList claves = new ArrayList();
									claves.add(getAtributoColumna(0,"name"));
									if (UtilesClienteReglas.listaClavesRepetidas(lDatos,claves).size()>0) {
										sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselec","TXT_NO_REPETIR" ));
										return;
									}
									SiTabla.getInstancia().rellenaTabla(sithinlet, retorno, lDatos);
								} else {
									SiTabla.getInstancia().rellenaTabla(sithinlet, retorno, lDatos);
								}
							} else {
								SiTabla.getInstancia().rellenaTabla(sithinlet, retorno, sithinlet.recuperaTabla("tblSelecMultiple"));
							}
							
						}
						sithinlet.evaluarMetodo(retorno, "onlostfocus", "evaluarSalidaComponente");
						cerrarVentana();
	}
	
	/**
	 * Cierra el Dialogo y limpia las variables
	 */
	public void cerrarVentana() {
		sithinlet.cerrarDialogo("dlgventanaselec");
		retorno=null;
		// datosTabla is replaced rather than cleared, since it can be the component's own row
		// list.
		datosTabla = new ArrayList();
		if(datosOrigen!=null) {
			datosOrigen.clear();
		}
	}
	
	/**
	 * Cierra el Dialogo y limpia las variables
	 */
	public void cerrarVentanaColectiu() {
		sithinlet.cerrarDialogo("dlgventanaselecesp");
		retorno=null;
		datosTabla = new ArrayList();
		if(datosOrigen!=null) {
			datosOrigen.clear();
		}
	}
	
	/**
	 * @param o Object combo origen de los datos de la ventana
	 *  obtiene los datos del origen de datos para esta ventana y los pone en la 
	 *  tableSeleccionable, paginado y ordenado.
	 */
	public void setValoresVentana(Object o) {
		sithinlet.removeAll(tablaSeleccionable, "row");
		String od = getOrigenDato(retorno);
		// The table origin is the return origin and the combo origin joined with '-'.
		sithinlet.setString(tablaSeleccionable, "origendato", od+"-"+
			sithinlet.getString(o, "origendato"));
		boolean filtro = sithinlet.getBoolean(retorno, "filtro");
		boolean filtro_old = sithinlet.getBoolean(tablaSeleccionable, "filtro");
		// The return component's filter flag is lent to the table only for procesaComp, and the
		// old one is restored afterwards.
		if (filtro)
			sithinlet.setBoolean(tablaSeleccionable, "filtro", filtro);
		sithinlet.procesaComp(tablaSeleccionable, sithinlet.recuperaCombo(o,
			"name"), "");

		if (filtro)
			sithinlet.setBoolean(tablaSeleccionable, "filtro", filtro_old);
		paginarTablaSeleccionable();
		datosOrigen = getDatosOrigen(retorno, true);
		ordenar();
		selecDatosEnTabla();
	}


	
	/**
	 * Busca el valor que hay en el campo txfBuscar de la interfaz y rellena la tabla con lo encontrado.
	 * Si se encuentra lo muestra, si no saca un mensaje diciendo que no lo encontró.
	 */
	public void buscar() {
		List datos = new ArrayList();
		datos = datosTabla;
		sithinlet.removeAll(tablaSeleccionable, "row");
		String clave = sithinlet.valorInput(sithinlet.find("txfBuscar"));
		// When the return component has no "filtro" flag, expired values are removed from results.
		boolean sinCaducados = !sithinlet.getBoolean(retorno, "filtro");
		boolean bFiltra=true;
		if (Debug.isMensajeEnabled()) Debug.mensaje(this,"valFiltradoPor: ",this.valFiltradoPor);
		// Searching is skipped when loading is on, a filter value or combo selection exists, and
		// the window holds no stored rows; the stored rows are shown instead.
		if(cargarTabla && (sithinlet.recuperaCombo("combo_selec_ventana")!=null||this.valFiltradoPor!=null)  && datos.isEmpty()) {
			bFiltra = false;
		}
		if (Debug.isMensajeEnabled()) Debug.mensaje(this,"Busqueda: ",String.valueOf(bFiltra));
		if (clave != null && bFiltra) {
			List filtrados = new ArrayList();
			Map fila = new HashMap();
			// With no cached rows, the value tables are queried directly; otherwise the cached
			// rows are filtered in memory.
			if (datos.isEmpty()) {
				if(Debug.isMensajeEnabled())Debug.mensaje("Buscar : "+clave+" en el def_cod :"+this.defcodRetorno);
				String cam_id = sithinlet.getString(retorno, "name");
				Map resultado;
				// The key is decoded from lower case and then upper-cased before querying the
				// value tables.
				String clave_trad = UtilApplet.decode(clave.toLowerCase());
				clave_trad = clave_trad.toUpperCase();
				if(this.defcodRetorno!=null) {
					// The two-filter query is used only when table loading is off and a filter
					// origin is known.
					if(this.defcodFiltra!=null && !"".equals(this.defcodFiltra) && !cargarTabla) {
						resultado = sithinlet.getTablasValores().getElementos(this.defcodRetorno+"-"+this.defcodFiltra, this.valFiltradoPor, clave_trad, "2Filtros", cam_id);
						} else {
							resultado = sithinlet.getTablasValores().buscaCadena(this.defcodRetorno, clave_trad, cam_id);
						}
						if (resultado != null && !resultado.isEmpty()) {
							if (sinCaducados) {
								resultado = filtraCaducados(resultado, this.defcodRetorno);
							}
							// For this origin, results are limited to keys that also exist in the
							// unfiltered elements.
							if (this.defcodRetorno.equals("TAICLAOC-PARAOFER")) {
								resultado = filtraResultat(resultado, cam_id);
							}
							if(resultado==null || (resultado!=null && resultado.isEmpty()))
								sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselec", "TXT_BUSCAR"));
						} else {
							sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselec", "TXT_BUSCAR"));
						}
						// A null result becomes an empty map, so the table is cleared rather than
						// left stale.
						sithinlet.rellenaTabla(tablaSeleccionable, resultado==null?new HashMap():resultado, "ID", "Descripcion");
					}
					} else {
						for (int i = 0; i < datos.size(); i++) {
							fila = (Map) datos.get(i);
							// This removes the key from the cached row maps themselves, not from
							// copies.
							fila.remove("posicion");
							// The in-memory match is a substring test on decoded string values
							// against the lower-cased key.
							if (comparar(fila, clave.toLowerCase())) {
								filtrados.add(fila);
							}
						}
						sithinlet.rellenaTabla(tablaSeleccionable, filtrados);
						if (filtrados.size() == 0) {
							sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo("dlgventanaselec", "TXT_BUSCAR"));
						}
					}
					} else {
						sithinlet.rellenaTabla(tablaSeleccionable, datos);
					}
					ordenar();
					sithinlet.paginado(tablaSeleccionable, "pnl_pag_tblVentanSelec",
						null, "verPagVentana");
	}

	/**
	 * Deja en el resultado solo las claves presentes en los elementos
	 * sin filtrar del origen de datos de retorno.
	 * @param resultado Map resultado de la busqueda
	 * @param cam_id String nombre del campo
	 * @return Map resultado filtrado
	 */
	private Map filtraResultat(Map resultado, String cam_id) {
		Map ret = new HashMap();
		Map resSenseFiltrar = sithinlet.getTablasValores().getElementos(
			this.defcodRetorno, cam_id);
		Iterator it = resultado.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			// Keeps the searched descriptions, limited to keys in the unfiltered set.
			if (resSenseFiltrar.containsKey(key)) {
				ret.put(key, resultado.get(key));
			}
		}
		return ret;
	}

	/**
	 * Selecciona los valores de la lista que están capturados
	 * en el array datos_origen. Despues hace visible
	 * el primer elemento seleccionado.
	 */
	private void selecDatosEnTabla() {

		// For table returns, rows in state "2" are not reselected. Each row must carry CAM_ESTADO,
		// or the comparison fails on null.
		for (int i = 0; i <= datosOrigen.size() - 1; i++) {
			if (claseRetorno.equals("table")) {
				Map fila = (Map) datosOrigen.get(i);
				if (!fila.get("CAM_ESTADO").equals("2")) {
					SiTabla.getInstancia().selecFilaTabla(sithinlet, tablaSeleccionable, 0, "text",
					(String) fila.get(getAtributoColumna(0,"name")));
				}
			} else {
				SiTabla.getInstancia().selecFilaTabla(sithinlet, tablaSeleccionable, 0, "text",
				(String) datosOrigen.get(i));
			}
		}
		sithinlet.verElementoSeleccionado(tablaSeleccionable);
	}

	/**
	 * Retorna en una lista los elementos
	 * seleccionados del componente o todos si esta activado el parametro todos.
	 *
	 * @param o Object el componente que contiene los datos de origen
	 * @param todos boolean si es true devuelve todos los items seleccionados
	 * @return List datos seleccionados.
	 */
	private List getDatosOrigen(Object o, boolean todos) {
		// Combo boxes and text fields give a single-element list that may hold null; other
		// component classes give an empty list.
		List datos = new ArrayList();
		String tipo_comp = sithinlet.getClass(o);
		if (tipo_comp.equals("table")) {
			datos = sithinlet.recuperaTabla(o);
		}
		if (tipo_comp.equals("list")) {
			datos = sithinlet.recuperaLista(o, "name", todos);
		}
		if (tipo_comp.equals("combobox")) {
			datos.add(sithinlet.recuperaCombo(o, "name"));
		}
		if (tipo_comp.equals("textfield")) {
			datos.add( sithinlet.valorInput(o) );
		}
		return datos;
	}

	/**
	 * Ordena la tableSeleccionable en orden
	 * ascendente o descendente modificando las opciones
	 * del componente botonera
	 */
	public void ordenar() {
		String nom = sithinlet.recuperaCombo(sithinlet
			.find("cmb_ordenar_vent_selec"));
		int orden = 0;
		// Order 0 is ascending and is used only while Asc_env is selected.
		if (!sithinlet.getBoolean(sithinlet.find("Asc_env"), "selected")) {
			orden = 1;
		}
		sithinlet.ordenaTabla(tablaSeleccionable, orden, nom);
		sithinlet.paginado(tablaSeleccionable, "pnl_pag_tblVentanSelec", null,
			"verPagVentana");
	}

	/**
	 * Inicia el Dialogo
	 * para mostrar los datos contenidos en un Mapa
	 */
	public void abrirVentanaTabla(Object ret, Map mapa, String nombre) {
		if (ret instanceof String) {
			ret = sithinlet.find((String) ret);
		}
		initVentana(ret);
		String tit = sithinlet.getEtiquetaDialogo("dlgventanaselec", "TXT_TIT_DIALOGO_BASE");
		if (nombre != null && !nombre.equals("")) {
			tit+=" - "+nombre;
		}
		
		sithinlet.setEtiquetaDialogo("dlgventanaselec", "TXT_TIT_DIALOGO", tit);
		inicialiarDialogo();
		rellenaTablaVentana(mapa);
	}
	
	/**
	 * Inicia el Dialogo
	 * para mostrar los datos contenidos en un Mapa
	 */
	public void abrirVentanaTabla(Object ret, Map mapa) {
		if (ret instanceof String) {
			ret = sithinlet.find((String) ret);
		}
		initVentana(ret);
		inicialiarDialogo();
		rellenaTablaVentana(mapa);
	}
	

	private void rellenaTablaVentana(Map m) {
		sithinlet.setBoolean(sithinlet.find("pnlCombo"), "visible", false);
		SiTabla.getInstancia().rellenaTablaMap(sithinlet, tablaSeleccionable, m , "ID", "Descripcion");
		paginarTablaSeleccionable();
		datosOrigen = getDatosOrigen(retorno, true);
		ordenar();
		selecDatosEnTabla();
	}


	/**
	 * Pagina la tableSeleccionable desde el componente botonera
	 *
	 * @param tbl String el componente tabla
	 * @param btn String el comp botonera.
	 */
	public void verPagVentana(String tbl, String btn) {
		sithinlet.verpag(tbl, btn);
		// Rows are redrawn on page change, so the selection is reapplied.
		selecDatosEnTabla();
	}

	/**
	 * Añade el elemento seleccionado de la tabla a la tableSeleccionable
	 * Multiple
	 */
	public void addEle() {
		int numEleSel = 0;
		Object tblMultSel = sithinlet.find("tblSelecMultiple");

		List leleSel = sithinlet.getElementosSeleccionados(tablaSeleccionable);
		if(leleSel!=null) numEleSel = leleSel.size();

			int ocurrencias = sithinlet.getInteger(tablaSeleccionable,	"ocurrencias");
			int totalTblMultSel = sithinlet.getCount(tblMultSel, "row");
			// The selection is refused as a whole if existing rows plus new ones exceed
			// ocurrencias. Example: with ocurrencias 5, 3 existing and 3 selected, nothing is
			// added.
			if (totalTblMultSel + numEleSel > ocurrencias) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo(
					"dlgventanaselec", "TXT_NO_SELECC") + " " + ocurrencias);
			} else {
				for(int i=0; i<numEleSel; i++){
					Map fila = (Map) leleSel.get(i);
					if (claseRetorno.equals("table")) {
						// For table returns, the ID is copied into the first column's key so the
						// row fits the return table.
						fila.put(getAtributoColumna(0,"name"), fila.get("ID"));
					}
					List valTablaSel = (List) sithinlet.getObject(tblMultSel);
					Map mapaMultSel = UtilApplet.listaMapasToMapa(valTablaSel,"ID","CAM_ESTADO");
					String ide = (String)fila.get("ID");
					// A row already present is added again only when its state is "2" or missing.
					if (mapaMultSel.containsKey(ide)) {
						String estado = (String)mapaMultSel.get(ide);
						if (estado!=null) {
							if (estado.equals("2")) {
								SiTabla.getInstancia().addFilaTabla(sithinlet, tblMultSel, fila);
							}
						} else {
							SiTabla.getInstancia().addFilaTabla(sithinlet, tblMultSel, fila);
						}
					} else {
						SiTabla.getInstancia().addFilaTabla(sithinlet, tblMultSel, fila);
					}
				}
			}
	}


	/**
	 * Remueve el elemento seleccionado de la tableSeleccionable
	 * Multiple
	 */
	public void remEle() {
		Object tablaMultiple = sithinlet.find("tblSelecMultiple");
		Object eleSel = sithinlet.getSelectedItem(tablaMultiple);
		if (eleSel != null) {
			if (claseRetorno.equals("table")) {
					SiTabla.getInstancia().borrarFilaTabla(sithinlet, tablaMultiple,false);
			} else {
				SiTabla.getInstancia().borrarFilaTabla(sithinlet, tablaMultiple,true);
			}
		}
	}


	/**
	 * establece los metodos a ejecutar con los componentes del dialogo
	 */
	private void establecerAcciones() {
		sithinlet.setMethod(sithinlet.find("btn_buscar_vent_selec"), "action",
			"buscar", null, this);
		sithinlet.setMethod(sithinlet.find("combo_selec_ventana"), "action",
		"setValoresVentana(this)", null, this);
		sithinlet.setMethod(sithinlet.find("cmb_ordenar_vent_selec"), "action",
			"ordenar", null, this);
		sithinlet.setMethod(sithinlet.find("Asc_env"), "action", "ordenar", null,
			this);
		sithinlet.setMethod(sithinlet.find("Des_env"), "action", "ordenar", null,
			this);
		sithinlet.setMethod(tablaSeleccionable, "action2click", "enviarDatos",
			null, this);
		sithinlet.setMethod(sithinlet.find("btnEnviarSelec"), "action",
			"enviarDatos", null, this);
		sithinlet.setMethod(sithinlet.find("b_cancel"), "action", "cerrarVentana",
			null, this);
		sithinlet.setMethod(sithinlet.find("btn_sele"), "action", "addEle", null,
			this);
		sithinlet.setMethod(sithinlet.find("btn_deselec"), "action", "remEle",
			null, this);
	}
	// acciones del dialogo de colectivos
	private void establecerAccionesNew() {
		sithinlet.setMethod(sithinlet.find("btnEnviarSelec"), "action",
			"enviarDatosColectivo", null, this);
		sithinlet.setMethod(sithinlet.find("b_cancel"), "action", "cerrarVentanaColectiu",
			null, this);
		sithinlet.setMethod(sithinlet.find("CAM_DEM_COD_COL_ESP"), "action",
				"condicionaCampoFecha", null, this);
	}

	/**
	 * Parsea los valores de los elementos dentro
	 * de un Mapa buscando el valor en su contenido
	 * @param fila Map
	 * @param valor String
	 * @return true si lo encuentra, false en caso contrario
	 */
	private boolean comparar(Map fila, String valor) {
		String valor_decode = UtilApplet.decode(valor);
		Iterator it = fila.values().iterator();
		boolean salir = false;
		while (it.hasNext() && !salir) {
			Object objeto = it.next();
			if (objeto instanceof String) {
				String texto = (String) objeto;
				texto = UtilApplet.decode(texto);
				if (texto.indexOf(valor_decode) >= 0)
					salir = true;
			}
		}
		return salir;
	}

	/**
	 * Inicializa el componente Dialogo
	 */
	private void inicialiarDialogo() {
		sithinlet.abrirDialogo("dlgventanaselec");
		tablaSeleccionable = sithinlet.find("tblVentanSelec");
		establecerAcciones();
		String tipoDato = sithinlet.getTipoDato(retorno);
		// Non-alphanumeric return types are passed to the ID column.
		if (!tipoDato.equals("A")) {
			sithinlet.cambiarAtributoColum(tablaSeleccionable, "ID", "tipodato", tipoDato, "S");
		}
		sithinlet.putProperty(tablaSeleccionable, "objretorno", getNombreComponente(retorno));
		setOcurrenciasTablaSeleccionable();
	}
	
	// inicializa el dialogo de colectivos
	private void inicialiarDialogoNew() {
		sithinlet.abrirDialogo("dlgventanaselecesp");
		tablaSeleccionable = sithinlet.find("tblVentanSelec");
		establecerAccionesNew();
		String tipoDato = sithinlet.getTipoDato(retorno);
		if (!tipoDato.equals("A")) {
			sithinlet.cambiarAtributoColum(tablaSeleccionable, "ID", "tipodato", tipoDato, "S");
		}
	}

	
	/**
	 * @param filtradoPor Object el componente desde el que filtra
	 * @return boolean si el componente esta activado dentro del patron y si es obligatorio
	 *  muestra el mensaje
	 */
	private boolean esFiltraPorOpcional(Object filtradoPor) {
		if (filtradoPor == null)
			return true;
		String codigo = (String) sithinlet.getElementoSeleccionado(filtradoPor);
		boolean obligatorio = sithinlet.getBoolean(filtradoPor, "obligatorio",
			false);
		// Only a null code counts as missing; any non-null code passes.
		if (codigo == null && obligatorio) {
			String tlp = sithinlet.getString(filtradoPor, "tooltip");
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaSistema(
				"TXT_RELLENAR_OBL")
				+ " " + tlp);
			return false;
		}
		return true;
	}

/**
 * Recupera los datos del origen de datos y los asigna a una tabla multiple
 */
	private void rellenarTablaMultiple(boolean rellenarTablaTodos) {
		if (claseRetorno.equals("list")) {
			// Descriptions come from the cached rows, so codes not cached get a null description.
			Map mapa = UtilApplet.listaMapasToMapa(datosTabla,"ID","Descripcion");
			List l_ele_sel = sithinlet.recuperaLista(retorno, "name", true);
			Map ele = new HashMap();
			for (int i = 0; i < l_ele_sel.size(); i++) {
				String clave = (String) l_ele_sel.get(i);
				ele.put(clave, mapa.get(clave));
			}
			SiTabla.getInstancia().rellenaTablaMap(sithinlet, "tblSelecMultiple", ele, "ID", "Descripcion");
		} else if (claseRetorno.equals("table")) {
			
			List datos_retorno = sithinlet.recuperaTabla(retorno);
			
			if (!rellenarTablaTodos) {
                if (datos_retorno != null) {
                	if(Debug.isMensajeEnabled())Debug.mensaje(this, "en ventanaselec.rellenarTablaMultiple, con datos_retorno="+datos_retorno);
    				for (int i=datos_retorno.size() -1 ; i>=0; i--) {
    					Map mapa = (Map)datos_retorno.get(i);
    					// When opened for presence/absence, only return rows holding the chosen
    					// value are shown. A missing value counts as "N". Example: with "S", rows
    					// holding "N" or nothing are removed.
    					if ((mapa.get(colPresenciaAusencia)==null && "S".equals(valPresenciaAusencia)) || 
    						(mapa.get(colPresenciaAusencia)!=null && !mapa.get(colPresenciaAusencia).equals(valPresenciaAusencia))) {
    						datos_retorno.remove(i);
    					}
    				}
                }
			}

			String nombreColumna=this.getAtributoColumna(0,"name");
			String od_retorno = this.getAtributoColumna(0,"origendato");
			for (int i = 0; i< datos_retorno.size();i++) {
				Map mapaFila = (Map) datos_retorno.get(i);
				String col = (String) mapaFila.get(nombreColumna);
				String szDescripcion = sithinlet.getTablasValores().getElemento(od_retorno,col,"");
				Debug.mensaje("od_retorno: "+od_retorno+" Col: "+col+" Descripcion: "+szDescripcion);
				if(szDescripcion!=null) {
					mapaFila.put("ID",col);
					mapaFila.put("Descripcion", szDescripcion);
				} else {
					// Rows whose first-column code has no description are dropped. The index steps
					// back so the row that shifts into this slot is not skipped.
					datos_retorno.remove(i);
					i--;
				}
			}			
			SiTabla.getInstancia().rellenaTabla(sithinlet, "tblSelecMultiple", datos_retorno);
		}
	}

	/**
	 * Vuelve a cargar la datosTabla con los contenidos del
	 * componente tableSeleccionable y vuelve a paginar.
	 */
	private void paginarTablaSeleccionable() {
		// The component's rows must be an ArrayList for this cast.
		datosTabla = (ArrayList) sithinlet.getObject(tablaSeleccionable);
		sithinlet.paginado(tablaSeleccionable, "pnl_pag_tblVentanSelec", null, "verPagVentana");
	}

	/**
	 * Asigna un origen de datos a la tabla
	 * @param od_retorno String
	 * @param codigo String
	 */
	private void prepararTablaSeleccionable(String od_retorno, String codigo) {
		boolean filtro = sithinlet.getBoolean(retorno, "filtro");
		boolean filtro_old = sithinlet.getBoolean(tablaSeleccionable, "filtro");
		sithinlet.setBoolean(sithinlet.find("pnlCombo"), "visible", false);
		sithinlet.setString(tablaSeleccionable, "origendato", od_retorno);

		
		if (filtro)
			sithinlet.setBoolean(tablaSeleccionable, "filtro", filtro);
		sithinlet.procesaComp(tablaSeleccionable, codigo, "");
		if (filtro)
			sithinlet.setBoolean(tablaSeleccionable, "filtro", filtro_old);
		paginarTablaSeleccionable();
	}

	/**
	 *Asigna un origen de datos a un combo
	 *
	 */
	private void prepararComboSeleccion(String origenCombo, String origenTabla, List codRetorno, String camId) {
		Object combo = sithinlet.find("combo_selec_ventana");
		sithinlet.setString(combo, "origendato", origenCombo);
		String old_name = sithinlet.getString(combo, "name");
		boolean filtro_old = sithinlet.getBoolean(combo, "filtro");
		boolean filtro = sithinlet.getBoolean(sithinlet.find(camId), "filtro");
		// The combo takes the filter field's name and "filtro" flag only while procesaComp runs,
		// and both are restored afterwards.
		sithinlet.setString(combo, "name", camId);
		sithinlet.setString(tablaSeleccionable, "origendato", origenTabla);
		if (filtro)
			sithinlet.setBoolean(combo, "filtro", filtro);
		sithinlet.procesaComp(combo);
		sithinlet.setString(combo, "name", old_name);
		if (filtro)
			sithinlet.setBoolean(combo, "filtro", filtro_old);
		// The stored parent is reapplied only when the return component already holds a non-null
		// value.
		if (codRetorno != null && codRetorno.size() > 0 && codRetorno.get(0) != null) {
			// HAY QUE APLICAR UN FILTRO.
			String p = (String) sithinlet.getProperty(retorno, "ventana_selec_combo");
			if (p != null) {
				sithinlet.seleccionarCombo(combo, p);
				setValoresVentana(combo);
			}
		}

	}

	/**
	 * Asigna el numero de ocurrencias a la
	 * tableSeleccionable en el caso de que la tenga.
	 */
	private void setOcurrenciasTablaSeleccionable() {
		if (claseRetorno.equals("list") || claseRetorno.equals("table")) {
			int ocurrencias = sithinlet.getInteger(retorno, "ocurrencias");
			// Only values above 1 are copied; otherwise both tables keep their own setting.
			if (ocurrencias > 1) {
				sithinlet.setInteger(tablaSeleccionable, "ocurrencias", ocurrencias);
				sithinlet.setInteger(sithinlet.find("tblSelecMultiple"), "ocurrencias", ocurrencias);
			}
		}
	}

/**
 * Habilita las lista para poder selecionar varios items
 * a la vez
 *
 * @return boolean si el componente de retorno es lista o tabla
 */
	private boolean initSeleccionMultiple() {
		if (!claseRetorno.equals("list") && !claseRetorno.equals("table"))
			return false;
		int elemPanelPag = sithinlet.getCount(sithinlet.find("pnl_pag_tblVentanSelec"));
		// Lists get the multiple-selection panel only when the paging panel has children; tables
		// always get it. The result is true for any list or table, shown or not.
		if (elemPanelPag > 0 || claseRetorno.equals("table")) {
			sithinlet.mostrarComp("pnlTabSelMul");
			// These bindings replace the double-click set in establecerAcciones, so this must run
			// after inicialiarDialogo.
			sithinlet.setMethod(tablaSeleccionable, "action2click", "addEle()", null, this);
			sithinlet.setMethod(sithinlet.find("tblSelecMultiple"), "action2click", "remEle()", null, this);
		}
		return true;
	}

	/**
	 * Método que devuelve el origendato de un componente donde se deberá devolver el valor seleccionado de la ventana.
	 * @param campo Object, Componente del que hay que recuperar el origendato.
	 * @return String con el origendato.
	 */
	private String getOrigenDato(Object campo) {
		String od_retorno = "";
		String clase = sithinlet.getClass(campo);
		if (clase.equals("table")) {
			// For a table, the value comes from the first column of the return component, whatever
			// table is passed in.
			od_retorno = getAtributoColumna(0,"origendato");
		} else {
			od_retorno = sithinlet.getString(campo, "origendato");
		}

		return od_retorno;
	}

	/**
	 * Método que devuelve el nombre de un componente donde se deberá devolver el valor seleccionado de la ventana.
	 * @param campo Object, Componente del que hay que recuperar el nombre.
	 * @return String con el nombre.
	 */
	private String getNombreComponente(Object campo) {
		String nom_retorno = "";
		String clase = sithinlet.getClass(campo);
		if (clase.equals("table")) {
			nom_retorno = getAtributoColumna(0,"name");
		} else {
			nom_retorno = sithinlet.getString(campo, "name");
		}

		return nom_retorno;
	}

	/**
	 * Descripcion: Método que devuelve el atributo pedido de una columna del componente de retorno.
	 *  @param indice int, índice de la columna de la que hay que recuperar el atributo.
	 *  @param atributo, String con el nombre del atributo que queremos obtener.
	 *  @return String con el valor del atributo obtenido.
	 */
	private String getAtributoColumna(int indice,String atributo) {
		// The return component must have at least indice+1 columns.
		Object[] columns = sithinlet.getItems(retorno, "column");
		return sithinlet.getString(columns[indice], atributo);
	}

	/**Vuelve a rellenar la tabla cuando hay un combo que filtra */
	public void refreshFilteredTable(Object combo) {
		this.valFiltradoPor = (String)sithinlet.getElementoSeleccionado(combo);
		// The table is reloaded by return origin joined with the province origin and the new code.
		prepararTablaSeleccionable(defcodRetorno + "-"+getOrigenDato(sithinlet.find("CAM_PROVINCIA")),valFiltradoPor);
		ordenar();
	}

	private Map filtraCaducados(Map resultado, String origenDato) {
		Map ret = new HashMap();
		Map valores = sithinlet.getTablasValores().getElementos(origenDato, null); 
		Iterator it = resultado.keySet().iterator();
		while(it.hasNext()) {
			String codigo = (String) it.next();
			// Only keys present in the full element set of the origin are kept; keys must be
			// Strings.
			if(valores.containsKey(codigo)) {
				ret.put(codigo, resultado.get(codigo));
			}
		}
		return ret;
	}
}
