package net.selnelor.sithinlet;

import static net.selnelor.sithinlet.CtesSiThinlet.*;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.widgets.UtilesWidgets;
import net.obj.InfoError;

/**
 * Clase designada para evaluar la entrada y salida de los componentes de thinlet e implementar
 * funcionalidad cuando sea necesario.
 */
public class EvaluarFocus{

	/** <i>SiThinlet<i/> que gestiona este <i>EvaluarFocus<i/> */
	SiThinlet sithinlet;
	/**
	 * Built on the same SiThinlet in the constructor. Only the text-field content check uses it.
	 */
	ValidarTipoDato val;
	
	/**
	 * Crea un <i>EvaluarFocus<i/> dentro del <i>SiThinlet<i/> que lo invoca.
	 * Adicionalmente se debe crear un nuevo <i>ValidarTipoDato<i/>
	 * @param th
	 */
	public EvaluarFocus( SiThinlet th ){
		sithinlet = th;
		val = new ValidarTipoDato( sithinlet );
	}

	/**
	 * Actua al producirse un evento de entrada a algun componente del formulario. 
	 * @param component Componente que ha ocasionado el evento
	 */
	public boolean evaluarEntradaComponente( Object component ){
		/** Si lo que nos han pasado es un string, vamos a recuperar su componente */
		if( component instanceof String ){
			// A name is resolved to its component before anything else, so callers may pass
			// either.
			component = sithinlet.find( ( String )component );
		}
		// Any failure is only logged. Entry always returns true, so focus is never refused on
		// entry.
		try{
			/** Chequeos iniciales */
			String tipoComp = sithinlet.getClass( component );
			
			/** En las tablas no se guarda el valor anterior, porque su elemento
			 *  seleccionado no es un String */
			if( !tipoComp.equals( "table" ) ){
				/** Guardo el valor anterior que luego usare para limpiar en caso de que se instancie al ser Obligatorio */
				sithinlet.valorAntes = ( String )sithinlet.getElementoSeleccionado( component );
				// Normalised to "" so the exit handlers and limpiarFiltrados never receive null.
				// The value is also stored on the component under "valorAntes".
				if( sithinlet.valorAntes == null ){
					sithinlet.valorAntes = "";
				}
				sithinlet.putProperty( component, "valorAntes", sithinlet.valorAntes );
				
				/** Hay que rellenar el combo que me filtra por datos */
				if( tipoComp.equals( "combobox" ) ){
					// Combos and lists are refilled from their filtering fields on entry, before
					// the user picks a value.
					evaluarFiltraPor( component );
				}
				if( tipoComp.equals( "list" ) ){
					evaluarFiltraPor( component );
				}
			}
		}
		catch( Exception e ){
			Debug.error( this, e, "entrada_componente:\nComponente:"+sithinlet.getString( component, "name" ) );
		}
		return true;
	}
	
	/** 
	 * Actua al producirse un evento de salida de algun componente del formulario.
	 * El objetivo principal es que, para combos especificos. se ejecuten metodos
	 * en cuanto se produce la salida.
	 * @param component
	 */
	public boolean evaluarSalidaComponente( Object component ){
		/** Lo primero es comprobar que el objeto es un String */
		if( component instanceof String ){
			/** Si es un String, lo localizo en el sistema y te devuelvo el objeto que asociado a este nombre*/
			component = sithinlet.find( ( String )component );
		}
		// Exceptions are logged and fall through to return true, so a failed check never traps
		// focus.
		try{
			/** A que clase de componente me estoy enfrentnado ? */
			String tipoComp = sithinlet.getClass( component );
			if( tipoComp.equals("combobox") ){
				return evaluarSalidaCombo( component );
			}
			else if( tipoComp.equals( "list" ) ){
				return evaluarSalidaLista( component );
			}
			else if( tipoComp.equals( "textfield" ) ){
				return evaluarSalidaText( component );
			}
		}
		catch( Exception e ){
			Debug.error( this, e, "salida_componente:\nComponente:"+sithinlet.getString( component, "name" ) );
		}
		// Reset only on paths that do not return early. The combo, list and text handlers return
		// before this line and leave valorAntes as it was set on entry.
		sithinlet.valorAntes = "";
		/** Si no hay nada que hacer o la validacion ha dado mal, se devuelve verdadero para que se permita salir del combo */
		return true;
	}
	
	/**
	 * Returns false to keep focus when the text fails validation or a typed code is not found.
	 * Every other path returns true.
	 */
	private boolean evaluarSalidaText( Object component ){
		/** Se va a comprobar si hay valor o se ha borrado */
		String selecText = sithinlet.getString( component, PRP_TEXT, "" );
		String camCod = sithinlet.getString( component, PRP_CAM_COD, "" );
		String origenDato = sithinlet.getString( component, PRP_ORIGENDATO, "" );
		/** Valor que habia dentro en el origen en el momento del OnFocus */
		Object valorAnterior = sithinlet.valorAnterior();
		
		/** Si losolores son iguales, no tengo que evaluar nada porque no cambiaron */
		if( selecText.equals( valorAnterior ) ){
			// Unchanged text skips validation, dependent clearing and the code lookup.
			return true;
		}
		
		String camDes = sithinlet.getString( component, PRP_CAM_DES, "" );
			
		// Validation runs before dependents are cleared. On failure, the text has already been
		// emptied and the error shown.
		if( !this.evaluarContenidoTextField( component ) ){
			return false;
		}

		/** Se limpia todo lo que estuviera filtrado por el valor anterior */
		sithinlet.limpiarFiltrados( component, sithinlet.valorAntes );

		/** Si origendato informado entonces tengo que comprobar si me han tecleado su codigo */
		if( !origenDato.equals( "" ) ){
			// Processing may empty the text, so the checks below read the text again afterwards.
			sithinlet.procesaComp( component, "", selecText );

			String clave = "";
			List clavel = new ArrayList();
			
			/** Si selecText es "", no hay codigo que comprobar */
			if( selecText.equals( "" ) ){
				/** Tengo que comprobar si este campo estaba como caducado y eliminarlo */
				if( sithinlet.getCamposCaducados().contains( component ) ){ 
					sithinlet.getCamposCaducados().remove( component );
				}
				
				return true;
			}
			else{
				/** Tengo que comprobar si ha caducado el campo tecleado */
				String codigo = sithinlet.getString( component, PRP_TEXT );
				// The expired lookup runs only when processing left the text empty.
				if( codigo.length() == 0 ){
					/** Si tiene algun campo filtrado se compararan juntos */
					/** Buscando a quien me filtra, que es la clave asociada a mi origen de datos */
					Object filtrado = UtilesWidgets.quienMeFiltra( sithinlet, component );
					/** Hay alguien que me filtre? */
					if( filtrado != null ){
						clave = ( String )sithinlet.getElementoSeleccionado( filtrado );
						if( clave != null ){
							String odf = sithinlet.getString( filtrado, PRP_ORIGENDATO, "" );
							if( !odf.equals("") ){
								// Composite source key: own source "A" filtered by "B" gives
								// "A-B", with the filter's selection as the key.
								origenDato = origenDato  + "-" + odf;
							}
							
							clavel.add( clave );
						}
					}
					/** Si no tengo nada en la lista clave, voy a dejarla a null por si acaso */
					if( clavel.isEmpty() ){
						// Passed as null rather than as an empty list when nothing filters this
						// field.
						clavel = null;
					}

					Debug.mensaje( this, "Codigo caducado? OD:"+origenDato+" COD:"+selecText+" CLAV:"+clavel );
					String camId = sithinlet.getString( component, PRP_NAME );
					
					// A non-null result means the code is expired.
					String descAnt = sithinlet.getTablasValores().esCodigoCaducado( origenDato, selecText, clavel, camId );
					if( descAnt !=null ){
						if( Debug.isMensajeEnabled() ){
							Debug.mensaje(this, "El codigo es caducado: OD:"+origenDato+" COD:"+selecText+" CLAV:"+clavel );
						} 
						/** Al estar caducado, hay que cambiar el color del texto del componente */
						sithinlet.setString( component, PRP_TEXT, selecText );
						String colorCaducado = sithinlet.apariencia.getProperty( "COLOR_HEX_ERR" );
						sithinlet.setString( component, CLR_TEXT, colorCaducado );
						camDes = sithinlet.getString( component, PRP_CAM_DES, "" );
						// With a description field, the user is told and the field is emptied.
						// Without one, the field is only added, once, to the expired set.
						if( !camDes.equals( "" ) ){
							/** Si tiene descripcion, se informa que el codigo esta caducado */
    	   	        sithinlet.verMsjEmergente( sithinlet.getEtiquetaSistema("TXT_CADUCADO") );
	  	 	        sithinlet.setString( component, PRP_TEXT, "" );
	  	 	        return true;
   	   	        }
						/** No tiene descripcion por lo que no puedo informar. Solo dejo preparado el componente
						 *  para generar la alarma */
						if( !sithinlet.getCamposCaducados().contains( component ) ){
							sithinlet.getCamposCaducados().add( component );
						}
					}
				}
				else{
					/** Se restaura el color normal del texto */
					String color = sithinlet.apariencia.getProperty( "COLOR_TEXTO" );
					// Normal colour goes back on the field and its description, and the field
					// leaves the expired set.
					sithinlet.setString( component, CLR_TEXT, color );
					/** Si tenia, ademas componente de descripcion, tambien se lo pongo al color correspondiente */
					if( !camDes.equals( "" ) ){
						sithinlet.setString( sithinlet.find( camDes ), CLR_TEXT, color );
					}
					if( sithinlet.getCamposCaducados().contains( component ) ){
						sithinlet.getCamposCaducados().remove( component );
					}
				}
			}
		}
		/** Si tiene cam_cod tengo que cargar el campo de codigo
		 *  con los valores de las tablas de valores */
		if( !camCod.equals( "" ) ){
			/** Si ademas, tenia un campo con codigo, quiero comprobar si el codigo informado
			 *  estaba caducado */
			origenDato = sithinlet.getString( sithinlet.find( camCod ), PRP_ORIGENDATO, "" );
			if( selecText!=null && !selecText.equals( "" ) && !origenDato.equals( "" ) ){
				// Code missing from that source: warn, clear the field, and still let focus leave.
				if( sithinlet.getTablasValores().getElemento( origenDato, selecText, null ) == null ){
					sithinlet.verMsjEmergente( sithinlet.getEtiquetaSistema("TXT_CADUCADO") );
					sithinlet.setString( component, PRP_TEXT, "" );
					return true;
				}
			}
			setOrigen( camCod, selecText );
		}
		/** Si tras procesar el componente con origendato el texto ha quedado vacio,
		 *  es porque no existe el codigo o no esta disponible */
		if( !selecText.equals( "" ) ){
			String selecTextFinal = sithinlet.getString( component, PRP_TEXT, "" );
			if( !origenDato.equals( "" ) && selecTextFinal.equals( "" ) ){
				sithinlet.verMsjEmergente( sithinlet.getEtiquetaSistema("TXT_ERR_CODIGO") );
				return false;
			}
		}
		return true;
	}
	
	private boolean evaluarSalidaCombo( Object component ){
		if( component instanceof String ){
			component = sithinlet.find( ( String )component );
		}
		// Item at the selected index, used only to read its expired flag.
		Object oSelected = sithinlet.getItem( component, sithinlet.getInteger( component, PRP_SELECTED ) );
		String selectName = sithinlet.recuperaCombo( component );

		String camDes = sithinlet.getString( component, PRP_CAM_DES, "" );
		String color = sithinlet.apariencia.getProperty( "COLOR_TEXTO" );
		// Colours and expired state are reset first. The colour chosen below is applied again at
		// the end, so that colour is the one that stays.
		sithinlet.setString( component, CLR_TEXT, color );
		
		if( sithinlet.getCamposCaducados().contains( component ) ){
			sithinlet.getCamposCaducados().remove( component );
		}
		/** Si tenia, ademas componente de descripcion, tambien se lo pongo al color correspondiente */
		if( !camDes.equals( "" ) ){
			sithinlet.setString( sithinlet.find( camDes ), CLR_TEXT, color );
		}
		
		/** Compruebo si el elemento seleccionado es caducado o no */
		if( oSelected != null && sithinlet.getBoolean( oSelected, PRP_EXPIRED ) ){
			color = sithinlet.apariencia.getProperty( "COLOR_HEX_ERR" );
			if( !sithinlet.getCamposCaducados().contains( component ) ){
				sithinlet.getCamposCaducados().add( component );
			}
		}
		
		/** Seria la salida de componente, por lo que si habia cambiado el combo, procedo a limpiar
		 *  todo aquello que estuviaser filtrado por el */
		sithinlet.limpiarFiltrados( component, sithinlet.valorAntes );

		if( !camDes.equals( "" ) ){
			sithinlet.setString( sithinlet.find( camDes ), PRP_TEXT, selectName );
		}
		sithinlet.setString( component, CLR_TEXT, color );
		if( !camDes.equals( "" ) ){
			sithinlet.setString( sithinlet.find( camDes ), CLR_TEXT, color );
		}
		
		return true;
	}

	/**
	 * Only the first selected element is copied to the description. An empty selection returns
	 * before dependents are cleared.
	 */
	private boolean evaluarSalidaLista( Object component ){
		ArrayList ar = sithinlet.recuperaLista( component );
		/** Si no me ha devuelto nada, no hay nada que hacer */
		if( ar.isEmpty() ){
			return true;
		}

		String selectName = ( String )ar.get( 0 );
		
		String camDes = sithinlet.getString( component, PRP_CAM_DES, "" );

		/** Seria la salida de componente, por lo que si habia cambiado la lista, procedo a limpiar
		 *  todo aquello que estuviaser filtrado por el */
		sithinlet.limpiarFiltrados( component, sithinlet.valorAntes );
		
		if( !camDes.equals( "" ) ){
			sithinlet.setString( sithinlet.find( camDes ), PRP_TEXT, selectName );
		}
		return true;
	}

	private void setOrigen( String campo, String clave ){
		Object o = sithinlet.find( campo );
		if( o == null ){
			return;
		}
		String clase = sithinlet.getClass( o );
		if( !clase.equals( "textfield" ) && !clase.equals( "textarea" ) ){//tiene sentido para combos
			// A negative count is taken as not yet loaded, so the component is filled before
			// selecting.
			if( sithinlet.getCount( o ) < 0 ){
				sithinlet.procesaComp( o );
			}
			
			// If the key cannot be selected, the selection is cleared so no earlier value remains.
			if( !sithinlet.seleccionarCombo( o, clave ) ){
				sithinlet.deSeleccionarCombo( o );
			}
		}
		else{
			String od = sithinlet.getString( o, PRP_ORIGENDATO );
			if( od == null ){
				return;
			}
			// An unknown key fills the field with "".
			sithinlet.rellenaInput( o, sithinlet.getTablasValores().getValorElemento( od, clave, "" ) );
		}
	}
	
	/** 
	 * Evalua el contenido de un <i>Component<i/> de tipo <i>TextField<i/> para 
	 * comprobar que los datos que contiene cumplen con las normas de validacion
	 * definidas en <i>ValidarTipoDato<q/> para cada uno de los tipos de datos
	 * disponibles.
	 *   
	 * @param component Component donde se encuentra los datos
	 * @return boolean con el resultado de la operacion
	 * @see ValidarTipoDato
	 */
	private boolean evaluarContenidoTextField( Object component ){
		String mensaje = "";
		try{
			/** Se va a comprobar si hay valor o se ha borrado */
			String text = sithinlet.getString( component, PRP_TEXT, "" );
			String nombre = sithinlet.getString( component, PRP_NAME );
			int longitud = text.length();
			// maxlength and minlength of 0 mean no limit. The min check runs last, so its message
			// wins if both fire. With maxlength 5, a 7-character text gives TXT_LONG_MAX followed
			// by " 5".
			int maxlength = sithinlet.getInteger( component, PRP_MAXLENGTH, 0 );
			int minlength = sithinlet.getInteger( component, "minlength", 0 );
			
			/** Ahora toca verificar si la longitud es correcta */
			if( longitud != 0 ){
				if( maxlength !=0 && longitud>maxlength ){
					mensaje = sithinlet.getEtiquetaSistema("TXT_LONG_MAX")+" "+maxlength;
				}
				if( minlength !=0 && longitud<minlength ){
					mensaje = sithinlet.getEtiquetaSistema("TXT_LONG_MIN")+" "+minlength;
				}

				/** Si la longitud del campo es correcto estudio el tipo de datos que tiene 
				 *  que validar */
				if( mensaje.equals( "" ) && !val.validarTipoDato( component ) ){
					mensaje = val.getMensaje();
				}
			}
			if( !mensaje.equals( "" ) ){
				// A rejected value is erased and reported through the error button under code
				// ERR-VAL001.
				sithinlet.setString( component, PRP_TEXT, "" );
				InfoError ie = new InfoError( sithinlet.getTablasValores() );
				ie.addError( nombre, "ERR-VAL001", mensaje );
				sithinlet.verBotonErrores( null, ie, true );
				return false;
			}
			else if( sithinlet.find( "lbl0_"+nombre ) != null ){
				sithinlet.setString( sithinlet.find( "lbl0_"+nombre ), CLR_TEXT, "000000" );
				sithinlet.repaint( sithinlet.find( "lbl0_"+nombre ) );
			}
		}
		catch( Exception e ){
			Debug.error( this, e );
			return false;
		}
		return true;
	}
	
	/**
	 * filtra_por is a comma-separated list of field names, checked in order. The first mandatory
	 * one ends the loop: if empty it shows a message, if filled it reloads this component by its
	 * value. Non-mandatory fields are skipped until one has a value.
	 */
	private void evaluarFiltraPor( Object retorno ){
		String odRetorno = sithinlet.getString( retorno, PRP_ORIGENDATO, "" );
		String filtraPor = sithinlet.getString( retorno,ATR_FILTRAPOR, "" );
		StringTokenizer st = new StringTokenizer( filtraPor,"," );
		int n = st.countTokens();
		for( int i = 0; i < n; i++ ){
			String campo = st.nextToken();
			
			Object objfiltra = sithinlet.find( campo );
			boolean obligatorio = sithinlet.getBoolean( objfiltra, ATR_OBLIGATORIO );
			if( obligatorio ){
				String valor = ( String )sithinlet.getElementoSeleccionado( objfiltra );
				if( valor == null ){
					valor = "";
				}
				if( valor.equals( "" ) ){
					sithinlet.verMsjEmergente( sithinlet.getEtiquetaSistema("TXT_RELLENAR_OBL")+ " " +campo );
					// Al cerrar el mensaje el foco va al campo obligatorio; volver a este repetiría el mensaje.
					sithinlet.setUltimoFoco( objfiltra );
					sithinlet.setPadreUltimoFoco( sithinlet.getParent( objfiltra ) );
				}
				else{
					String origendato = sithinlet.getString( objfiltra, PRP_ORIGENDATO );
					// The source key joins this component's source and the filter's source with
					// "-".
					sithinlet.procesaComp( retorno, valor, "", odRetorno+"-"+origendato );
				}
				break;
				/** El campo seleccionado no es obligatorio, pero si tiene valor
				 *  me tengo que filtrar por el */
			}else{
				String valor = ( String )sithinlet.getElementoSeleccionado( objfiltra );
				if( valor == null ){
					valor = "";
				}
				if( !valor.equals( "" ) ){
					String origendato = sithinlet.getString( objfiltra, PRP_ORIGENDATO );
					sithinlet.procesaComp( retorno, valor, "", odRetorno+"-"+origendato );
					break;
				}
			}
		}	
	}
}
