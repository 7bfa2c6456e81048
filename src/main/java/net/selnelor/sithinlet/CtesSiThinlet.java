package net.selnelor.sithinlet;

/**
 * Shared name constants for the form layer. EvaluarFocus brings them in with a static import, so
 * renaming a constant breaks callers at compile time, while changing a value silently changes
 * which attribute or widget is matched.
 */
public interface CtesSiThinlet {
	
	// Identificadores de las clases
	public static final String CL_AGENDA = "ClAgenda";

	/* Identificadores de atributos de los componentes del formulario.
	 * Dependen de la aplicacion */
	public static final String ATR_VISIBLE     = "visible";
	/**
	 * ATR_VISIBLE, ATR_ENABLED and ATR_EDITABLE hold the same text as PRP_VISIBLE, PRP_ENABLED and
	 * PRP_EDITABLE, so both names reach the same attribute. Change each pair together.
	 */
	public static final String ATR_ENABLED     = "enabled";
	public static final String ATR_EDITABLE    = "editable";
	/**
	 * Same value as PRP_OBLIGATORIO. EvaluarFocus reads it as a boolean on each field listed in
	 * filtra_por.
	 */
	public static final String ATR_OBLIGATORIO = "obligatorio";
	/**
	 * Same value as PRP_FILTRA_POR. EvaluarFocus splits this attribute on commas into component
	 * names and tries them in order.
	 */
	public static final String ATR_FILTRAPOR   = "filtra_por";
	
	
	/* Identificadores de widgets 
	 * Estos no dependen de la aplicacion, sino de los widgets utilizados 
	 * para construir la interfaz grafica */
	public static final String WDG_DESKTOP          = "desktop";
	/**
	 * EvaluarFocus compares widget classes against the literals "combobox", "list", "textfield",
	 * "textarea" and "table" rather than these constants, so these values must keep matching those
	 * literals.
	 */
	public static final String WDG_COMBOBOX         = "combobox";
	public static final String WDG_CHOICE           = "choice";
	public static final String WDG_PASSWORDFIELD    = "passwordfield";
	public static final String WDG_TEXTFIELD        = "textfield";
	public static final String WDG_TEXTAREA         = "textarea";
	public static final String WDG_TABBEDPANE       = "tabbedpane";
	public static final String WDG_TAB              = "tab";
	public static final String WDG_COMPONENT        = "component";
	public static final String WDG_DIALOG           = "dialog";
	public static final String WDG_PANEL            = "panel";
	public static final String WDG_SPINBOX          = "spinbox";
	public static final String WDG_SPLITPANE        = "splitpane";
	public static final String WDG_LIST             = "list";
	public static final String WDG_TABLE            = "table";
	public static final String WDG_TREE             = "tree";
	public static final String WDG_COLUMN           = "column";
	public static final String WDG_ITEM             = "item";
	public static final String WDG_NODE             = "node";
	public static final String WDG_ROW              = "row";
	public static final String WDG_CELL             = "cell";
	public static final String WDG_MENUBAR          = "menubar";
	public static final String WDG_MENU             = "menu";
	public static final String WDG_SEPARATOR        = "separator";
	public static final String WDG_CHECKBOXMENUITEM = "checkboxmenuitem";
	public static final String WDG_BEAN             = "bean";
	public static final String WDG_LABEL            = "label";
	public static final String WDG_BUTTON           = "button";
	public static final String WDG_TOGGLEBUTTON     = "togglebutton";
	public static final String WDG_CHECKBOX         = "checkbox";
	public static final String WDG_PROGRESSBAR      = "progressbar";
	public static final String WDG_SLIDER           = "slider";
	public static final String WDG_SCROLLPANE       = "scrollpane";
	public static final String WDG_MENUITEM         = "menuitem";
	
	/* Identificadores de properties */
	public static final String PRP_ICON          = "icon";
	public static final String PRP_SELECTED      = "selected";
	/**
	 * Read with an empty default for text fields. An empty text makes EvaluarFocus skip the length
	 * and type checks.
	 */
	public static final String PRP_TEXT          = "text";
	public static final String PRP_START         = "start";
	public static final String PRP_END           = "end";
	public static final String PRP_WRAP          = "wrap";
	public static final String PRP_BOUNDS        = "bounds";
	public static final String PRP_PLACEMENT     = "placement";
	public static final String PRP_TOP           = "top";
	public static final String PRP_BOTTOM        = "bottom";
	public static final String PRP_VISIBLE       = "visible";
	public static final String PRP_LEFT          = "left";
	public static final String PRP_RIGHT         = "right";
	public static final String PRP_FILL          = "fill";
	public static final String PRP_CENTER        = "center";
	public static final String PRP_ORIENTATION   = "orientation";
	public static final String PRP_DIVIDER       = "divider";
	public static final String PRP_WIDTH         = "width";
	public static final String PRP_HEIGHT        = "height";
	public static final String PRP_EXPANDED      = "expanded";
	public static final String PRP_ENABLED       = "enabled";
	public static final String PRP_NAME          = "name";
	public static final String PRP_ACTION        = "action";
	public static final String PRP_TOOLTIP       = "tooltip";
	public static final String PRP_TEXTTLP       = "text_tlp";
	public static final String PRP_OFFSET        = "offset";
	/**
	 * Maximum text length. EvaluarFocus treats 0 or a missing value as no limit; with maxlength
	 * 10, an 11-character text is rejected.
	 */
	public static final String PRP_MAXLENGTH     = "maxlength";
	public static final String PRP_TYPE          = "type";
	public static final String PRP_COLUMNS       = "columns";
	public static final String PRP_ROWS          = "rows";
	public static final String PRP_GROUP         = "group";
	public static final String PRP_UP            = "up";
	public static final String PRP_DOWN          = "down";
	public static final String PRP_MINIMUM       = "minimum";
	public static final String PRP_MAXIMUM       = "maximum";
	public static final String PRP_VALUE         = "value";
	public static final String PRP_MNEMONIC      = "mnemonic";
	public static final String PRP_ALIGNMENT     = "alignment";
	public static final String PRP_COLLAPSE      = "collapse";
	public static final String PRP_EXPAND        = "expand";
	public static final String PRP_TIPODATO      = "tipodato";
	public static final String PRP_ACTION2CLICK  = "action2click";
	public static final String PRP_SELECTION     = "selection";
	public static final String PRP_SINGLE        = "single";
	public static final String PRP_OCURRENCIAS   = "ocurrencias";
	public static final String PRP_ACTIONCTRL2CLICK = "actionCtrl2click";
	
	/* Identificadores de properties para renderers de scroll */
	public static final String PRP_UPTRACK       = "uptrack";
	public static final String PRP_DOWNTRACK     = "downtrack";
	public static final String PRP_LEFTTRACK     = "lefttrack";
	public static final String PRP_RIGHTTRACK    = "righttrack";
	public static final String PRP_HKNOB         = "hknob";
	public static final String PRP_VKNOB         = "vknob";
	public static final String PRP_HORIZONTAL    = "horizontal";
	public static final String PRP_VERTICAL      = "vertical";
	
	/* Identificadores de properties para ventanas */
	public static final String PRP_MODAL         = "modal";
	
	public static final String PRP_VALIDATE     = "validate";
	public static final String PRP_METHOD       = "method";
	public static final String PRP_OBJETO       = "objeto";
	public static final String PRP_OBJECT       = "object";
	
	/* Identificadores de properties para combobox y list */
	public static final String PRP_EDITABLE = "editable";
	
	/* Identificadores de properties para las tablas (nodos de las tablas y atributos de los paneles de los nodos*/
	public static final String PRP_PROPERTY  = "property";
	public static final String PRP_PAINT     = "paint";
	
	
	/* Identificadores de layout nuevos */
	public static final String PRP_LAYOUT  = "layout";
	public static final String PRP_WEIGHTX = "weightx";
	public static final String PRP_WEIGHTY = "weighty";
	public static final String PRP_GAP     = "gap";
	
	
	/* Identificadores de componentes extendidos */
	public static final String PRP_DEFAULT = "default";  /** Para propiedad DEFAULT de los spinbox */
	public static final String PRP_UNIT    = "unit";     /** Para propiedad UNIT de los scrollbar */
	public static final String PRP_BLOCK   = "block";    /** Para propiedad BLOCK de los scrollbar */
	
	/* Identificadores de propiedades de apariencia */
	public static final String PRP_COLOR_TEXTO = "COLOR_TEXTO";  /** COLOR DE LA FUENTE (TEXTO) DE LOS COMPONENTES */
	/**
	 * "COLOR_TEXTO" is also the literal key EvaluarFocus requests from the appearance properties
	 * when restoring the normal text colour.
	 */
	public static final String PRP_COLOR_FONDO = "COLOR_FONDO";  /** COLOR DE FONDO DE LOS COMPONENTES */
	
	
	/* Campos reservados de los proceso para referencias adicionales y desarrollos a medida */
	public static final String PRP_CAM_COD = "cam_cod"; /** Indica el nombre del campo con el codigo correspondiente a este campo de texto */
	public static final String PRP_CAM_DES = "cam_des"; /** ... con la descripcion correspondiente */
	public static final String PRP_MOD_NOM = "mod_nom";
	public static final String PRP_ACC_NOM = "acc_nom";
	public static final String PRP_FILTRA_A= "filtra_a"; /** Si se asigna un campo a este parametro, hay que aplicar el filtrado por este campo */
	public static final String PRP_FILTRA_POR= "filtra_por"; /** Filtrado por este campo */
	public static final String PRP_OBLIGATORIO = "obligatorio";
	public static final String PRP_INFORMADO = "informado";  /** Indica si este campo esta informado */
	public static final String PRP_NUMREGPAG = "numregpag";  /** Indica el numero de registros por pagina para vista paginada */
	/**
	 * When a field is filtered by another, EvaluarFocus joins both data-source names with "-"; "A"
	 * and "B" give "A-B".
	 */
	public static final String PRP_ORIGENDATO = "origendato";/** Indica el origen de datos de un combo o un list */
	public static final String PRP_FILTRO = "filtro";        /** Indica los campos de las columnas a mostrar en una tabla */
	/**
	 * Read as a boolean on combo items. A true value paints the combo in the error colour and adds
	 * it to the expired-field set.
	 */
	public static final String PRP_EXPIRED = "expired";      /** Indica para un origen de dato, si esta ha sido caducada */
	public static final String PRP_POSICION = "posicion";    /** Indica para preservar la posicion de nodos */
	public static final String PRP_ESTADO  = "estado";       /** Indica para preservar el estado de los nodos abiertos/cerrados */
	public static final String PRP_QSICAS  = "qsicas";
	public static final String PRP_COMPONENTES = "componentes"; /** Componentes de un control compuesto */
	public static final String PRP_COMPSEPARATOR = "comp_separator"; /** Para separar los componentes de un control compuesto */
	public static final String PRP_CHECKED = "checked";
	public static final String PRP_NOCHECKED = "nochecked";
	
	
	/** Keys de los componentes.
	 * Las keys se utilizan para asignar informacion adicional a cada componente.
	 * Su sintaxis es parecida a los identificadores de atributos XML */
	public static final String KEY_NEXT	= ":next";
	public static final String KEY_TITLEHEIGHT = ":titleheight";
	public static final String KEY_COMBOLIST = ":combolist";
	public static final String KEY_POPUP     = ":popup";
	
	public static final String KEY_TEXT      = ":text";
	
	public static final String KEY_PARENT    = ":parent";
	public static final String KEY_TOOLTIPBOUNDS = ":tooltipbounds";
	public static final String KEY_PORT      = ":port";
	public static final String KEY_VIEW      = ":view";
	public static final String KEY_INSIDE    = ":inside";
	public static final String KEY_LEAD      = ":lead";
	public static final String KEY_ANCHOR    = ":anchor";
	public static final String KEY_N         = ":n";
	public static final String KEY_S         = ":s";
	public static final String KEY_E         = ":e";
	public static final String KEY_W         = ":w";
	public static final String KEY_NE        = ":ne";
	public static final String KEY_NW        = ":nw";
	public static final String KEY_SE        = ":se";
	public static final String KEY_SW        = ":sw";
	
	public static final String KEY_BIND      = ":bind";
	
	/* Apariencia (colors).
	 * Las claves son identificadores de colores */
	public static final String CLR_DISABLE    = "c_disable";
	/**
	 * Set with a hex colour string, for example "000000" on a field's label once the field
	 * validates.
	 */
	public static final String CLR_TEXT       = "c_text";
	public static final String CLR_BORDER     = "c_border";
	public static final String CLR_CTRL       = "c_ctrl";
	public static final String CLR_HOVER      = "c_hover";
	public static final String CLR_PRESS      = "c_press";
	public static final String CLR_BG         = "c_bg";
	public static final String CLR_FOCUS      = "c_focus";
	public static final String CLR_SELECT     = "c_select";
	public static final String CLR_TEXTBG     = "c_textbg";
	
	/* Tipos de datos para validaciones */
	public static final String TPE_STRING    = "string";
	public static final String TPE_INTEGER   = "integer";
	public static final String TPE_BOOLEAN   = "boolean";
	
	
	/**
	 * "N" and "ND" are separate codes; keep each code unique within this group.
	 */
	public static final String TIPODATO_FECHA     = "F";
	public static final String TIPODATO_FECHA_HORA= "FH";
	public static final String TIPODATO_HORA      = "H";
	public static final String TIPODATO_NUMERICO  = "N";
	public static final String TIPODATO_ALFANUMERICO = "A";
	public static final String TIPODATO_ALFANUMERICO_MAY = "AM";
	public static final String TIPODATO_ICONO     ="I";
	public static final String TIPODATO_DECIMAL   ="ND";
	public static final String TIPODATO_EMAIL  	  ="E";
	public static final String TIPODATO_URL       ="U";
	public static final String TIPODATO_IDIO_DISP ="IDIS";
	public static final String TIPODATO_COMPUESTO ="COMP";
	
	
	/**
	 * These reuse letters from the TIPODATO_ group, and "N" is also NO_ACCESO, so a code alone
	 * does not tell which group it belongs to.
	 */
	public static final String TIPO_NUMERICO = "N";
	public static final String TIPO_BOOLEANO = "B";
	public static final String TIPO_STRING   = "S";
	
	public static final String COPIA_XML        ="COPIA_XML";
	public static final String COPIA_COMP       ="COPIA_COMPONENTE";
	public static final String COPIA_OBJETOS    ="COPIA_OBJETOS";
	
	public static final String CL_CLASE   = "CL_CLASE";
	public static final String CL_PROCESO = "CL_PROCESO";
	
	
	public static final String DLG_VENTANA_SELEC = "dlgventanaselec"; /** Dialog para seleccion multiples o complejas combo con multiples campos */
	public static final String DLG_VENTANA_SELEC_NEW = "dlgventanaselecesp"; /** Combo de ventana de seleccion multiple */
	public static final String TBL_VENTANA_SELEC = "tblVentanSelec";
	
	public static final String TBL_ELEMEN_SEL    = "tblSelecMultiple"; /** Tabla de elementos seleccionados de una ventana de seleccion multiple*/
	
	
	
	public static final String TBL_VENTANA_COL1 = "ID";
	public static final String TBL_VENTANA_COL2 = "Descripcion";
	
	public static final String DATO_ORIGEN_OD = "ventana_selec_combo"; /** Origen de datos del combo de la ventana de seleccion */
	
	/**
	 * The selection window has its own paging method name, distinct from MET_BTN_PAG.
	 */
	public static final String MET_BTN_PAG_VEN_SEL = "verPagVentana";
	public static final String CMB_VENTANA_SELEC= "combo_selec_ventana"; /** Combo de la dlgVentanaSelec */
	
	public static final String NOM_CMB_ORD_TBL_SEL = "cmb_ordenar_vent_selec";
	public static final String NOM_CHK_ORD_ASC     = "Asc_env";
	
	public static final String NOM_PNL_CMB_SEL = "pnlCombo";
	public static final String NOM_PNL_TBL_SEL_MUL = "pnlTabSelMul";
	/**
	 * Equals NOM_PREF_PNL_PAG plus TBL_VENTANA_SELEC: "pnl_pag_" + "tblVentanSelec". Change it
	 * whenever either of those changes.
	 */
	public static final String NOM_PNL_PAG_TBL_VEN_SEL = "pnl_pag_tblVentanSelec";
	
	public static final String SUFIJO_TXT_BTN_PAG = "...";
	
	
	
	/* Constantes que valen para las ventanas de ordenacion de tablas y combos */
	public static final String DLG_ORDENA_TABLA = "dlgordenaciontabla";
	public static final String TBL_ORD_NOM  = "TABLA_NOM"; /** Nombre de la tabla que la ventana de esta instancia debe ordenar */
	public static final String COMBO_ORD_NOM  = "COMBO_NOM"; /** Nombre del combo que la ventana de esta instancia debe ordenar */
	public static final String ORD_ASC_DESC = "ORDENACION";  /** Indica si se debe ordenar en ascendente o descendente */
	
	public static final String CMB_SEL_COL_1 = "cmb_seleccion_columna_1";
	public static final String CMB_SEL_COL_2 = "cmb_seleccion_columna_2";
	public static final String CMB_SEL_COL_3 = "cmb_seleccion_columna_3";
	
	public static final String TBL_ERRORES_COL_CAMPO = "COL_CAMPO"; /** Columna de la tabla de errores para el campo */
	public static final String TBL_ERRORES_COL_DESCR = "COL_DESCR"; /** Columna de la tabla de errores para la descripcion */
	
	
	/** Tipos de acceso a los campos */
	public static final String CAM_LEC="CAM_LEC";
	public static final String CAM_SIN_ACC="CAM_SIN_ACC";
	
	/** Tipos de acceso al agrupador */
	public static final String AGR_LEC="AGR_LEC";
	public static final String AGR_SIN_ACC="AGR_SIN_ACC";
	
	/** Metodo del boton de navegacion de las vistas paginadas */
	public static final String MET_BTN_PAG = "verpag";
	
	/* Identificadores de componentes fijos que tiene la interfaz grafica */
	public static final String LBL_NOM_MODULO = "lblmodulocab";
	public static final String LBL_NOM_PROCESO = "lblprocesocab";
	
	public static final String TXT_ETI_MODULO = "TXT_MODULO";
	public static final String TXT_ETI_PROCESO = "TXT_PROCESO";
	public static final String TXT_ETI_NOMBRE_APP = "TXT_NOMBRE_APP";
	
	public static final String ICON_PATH = "icon_path";
	public static final String IMG_OBLIGATORIO = "IMG_OBLIGATORIO";
	public static final String IMG_QSICAS      = "IMG_QSICAS";
	public static final String IMG_OBLIGATORIO_QSICAS = "IMG_OBLIGATORIO_QSICAS";
	
	/** Prefijos de las etiquetas */
	public static final String PREF_LBL = "lbl";
	public static final String PREF_TXA = "txa";
	public static final String PREF_TXF = "txf";
	public static final String PREF_BTN = "btn";
	public static final String PREF_PNL = "pnl";
	public static final String PREF_CHK = "chk";
	
	/**
	 * Prefix for pagination panels, followed by the name of the paged component.
	 */
	public static final String NOM_PREF_PNL_PAG = "pnl_pag_";
	
	/**
	 * Tooltip visibility is carried as text, not as a boolean.
	 */
	public static final String OCULTAR_TOOLTIP = "false";
	public static final String MOSTRAR_TOOLTIP = "";
	/**
	 * Start-up situation codes run from 0 to 5, with 0 meaning success. A new code needs a value
	 * not yet used.
	 */
	public static final int    SIT_INI_OK=0;
	public static final int    SIT_INI_CADU=1;
	public static final int    SIT_INI_CLI_NO_DISP=2;
	public static final int    SIT_INI_SRV_NO_DISP=3;
	public static final int    SIT_INI_SRV_PANT_NO_DISP=4;
	public static final int    SIT_INI_TMP_EXC=5;
	
	/** Permisos sobre campos */
	public static final String NO_ACCESO = "N";
	public static final String LECTURA   = "L";
	public static final String CAMBIO    = "C";
	public static final String OBLIGATORIO    = "O";
	
}
