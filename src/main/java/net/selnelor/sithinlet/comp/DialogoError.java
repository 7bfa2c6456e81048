/*
 * Collects error, warning and informational messages into three InfoError maps, then shows them
 * through a button and a dialog. The public verBotonErrores and verAdvertencias methods replace
 * all three maps and pass control to verMapaMsg. verMapaMsg shows or hides the button, picks its
 * label and icon by the most severe kind of message present, and binds the button's action to a
 * method named verErrores. verErrores opens the dialog and fills or hides one table per kind.
 * iraError reacts to a selection in those tables by marking the matching field's label red and
 * moving focus to that field.
 */
package net.selnelor.sithinlet.comp;

import java.awt.Image;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoError;
import net.obj.InfoProceso;

public class DialogoError implements InterfaceGenericaEntidades {

    /**
     * Toolkit instance through which every component lookup, property change and dialog call in
     * this class goes.
     */
    SiThinlet sithinlet;

    /**
     * The three maps start as null and are set only by the public verBotonErrores and
     * verAdvertencias methods, so one of those must run before verErrores reads them.
     */
    public InfoError mapaErrores;
    public InfoError mapaAdvertencias;
    public InfoError mapaInformativos;

    /**
     * Name of the entry last selected in iraError, kept so that its label can be turned back to
     * black when a different entry is chosen.
     */
    Object campo_sel = null;

    public final String DLG_ERROR = "dlgmensajeserrores";

    public DialogoError(SiThinlet th)
    {
        this.sithinlet = th;
        this.mapaErrores = null;
        this.mapaAdvertencias = null;
        this.mapaInformativos = null;
    }

    /**
     * Returns true when any of the three maps holds messages. The button can be passed as a
     * component or as its name, and verError asks for the dialog to open at once as well as
     * configuring the button.
     */
    private boolean verMapaMsg(Object boton, boolean verError) {
        try {
            // If no component has that name, boton becomes null and the dialog opens directly.
            if (boton instanceof String)
                boton = sithinlet.find((String)boton);

            if ((mapaErrores.size() != 0) || (mapaAdvertencias.size() != 0) || (mapaInformativos.size() != 0)) {

                // With messages but no button, the dialog is the only way to show them, so it
                // opens even when verError is false.
                if (boton == null) {

                    verErrores();
                    return true;
                }

                // Label and icon follow the highest severity present: errors, then warnings, then
                // informational. For example, 0 errors, 2 warnings and 5 informational messages
                // give the warnings label and icon.
                String labelBoton = sithinlet.getEtiquetaSistema("TXT_LABEL_BOTON_ERRORES");
                String icono = sithinlet.getEtiquetaSistema("ICON_BOTON_ERRORES");

                if (mapaErrores.size() == 0) {
                    labelBoton = sithinlet.getEtiquetaSistema("TXT_LABEL_BOTON_ADVERTENCIAS");
                    icono = sithinlet.getEtiquetaSistema("ICON_BOTON_ADVERTENCIAS");

                    if (mapaAdvertencias.size() == 0) {
                        labelBoton = sithinlet.getEtiquetaSistema("TXT_LABEL_BOTON_INFORMATIVOS");
                        icono = sithinlet.getEtiquetaSistema("ICON_BOTON_INFORMATIVOS");
                    }
                }

                sithinlet.setBoolean(boton, "visible", true);
                sithinlet.setString(boton, "text", labelBoton);

                // When no icon is configured for the chosen kind, the button keeps whatever icon
                // it already had.
                if (icono != null) {
                    Image imagen = sithinlet.getIcon(icono, true);
                    sithinlet.setIcon(boton, "icon", imagen);
                }

                sithinlet.setMethod(boton, "action", "verErrores", null, sithinlet);

                if (verError) {
                    verErrores();
                }

                return true;
            } else {

                // With no messages, a button left visible by an earlier call is hidden again.
                if (boton != null)
                    sithinlet.setBoolean(boton, "visible", false);
            }

            return false;

        } catch(Exception e) {
            Debug.error(this, e);
            return false;
        }
    }

    /**
     * Si InfoProceso tiene mensajes, configura el boton indicado
     * para mostrarlos.
     *
     * @param boton
     * @param ip
     * @param verError
     * @return true si InfoProceso contiene mensajes
     * @return false si InfoProceso no contiene mensajes
     */
    public boolean verBotonErrores(Object boton, InfoProceso ip, boolean verError) {
        // All three maps are replaced, so messages from an earlier call do not carry over.
        mapaAdvertencias = ip.getMapaMsgAdvertencias();
        mapaErrores = ip.getMapaMsgErrores();
        mapaInformativos = ip.getMapaMsgInformativos();

        return verMapaMsg(boton, verError);
    }

    /**
     * Solo muestra errores.
     *
     * @param boton
     * @param ie
     * @param verError
     * @return true si InfoError contiene mensajes
     * @return false si InfoError no contiene mensajes
     */
    public boolean verBotonErrores(Object boton, InfoError ie, boolean verError) {

        // The empty InfoError objects stand in for the kinds not shown, so that the size() checks
        // see zero instead of null.
        mapaAdvertencias = new InfoError(null);
        mapaErrores = ie;
        mapaInformativos = new InfoError(null);

        return verMapaMsg(boton, verError);
    }

    /**
     * Muestra advertencias o informativos segun el campo que corresponda.
     *
     * @param boton
     * @param adv
     * @param verError
     * @return true si InfoError contiene mensajes
     * @return false si InfoError no contiene mensajes
     */
    public boolean verAdvertencias(Object boton, InfoError adv, InfoError inf, boolean verError) {

        mapaAdvertencias = adv;
        mapaErrores = new InfoError(null);
        // inf is optional; a null becomes an empty map, so only warnings are counted.
        if (inf != null) mapaInformativos = inf;
        else mapaInformativos = new InfoError(null);

        return verMapaMsg(boton, verError);
    }

    /**
     * The dialog is opened first, and the tables are then looked up by name. Each of lstErr,
     * lstAdv and lstInf is either filled or hidden, so empty kinds leave no blank table.
     */
    public void verErrores() {
        try {
            sithinlet.abrirDialogo(DLG_ERROR);

            if (mapaErrores.size() != 0) {
                sithinlet.rellenaTablaErrores("lstErr", mapaErrores);
            } else {
                sithinlet.ocultarComp("lstErr");
            }

            if (mapaAdvertencias.size() != 0) {
                sithinlet.rellenaTablaErrores("lstAdv", mapaAdvertencias);
            } else {
                sithinlet.ocultarComp("lstAdv");
            }

            if (mapaInformativos.size() != 0) {
                sithinlet.rellenaTablaErrores("lstInf", mapaInformativos);
            } else {
                sithinlet.ocultarComp("lstInf");
            }
        } catch(Exception e) {
            Debug.error(this, e);
        }
    }

    /**
     * The selected entry's text is used as the field name for findError and for the label lookup
     * "lbl0_" + name.
     */
    public void iraError(Object tabla) {

        String selec = sithinlet.getElementoTabla(tabla);

        // With nothing selected, campo_sel is left unchanged.
        if (selec == null)
            return;

        Object campo = sithinlet.findError(selec);

        String clazz = sithinlet.getClass(campo);

        // Entries whose names start with CAM_ADV, CAM_ERR or CAM_INF, and entries with no matching
        // field, skip the highlight and the focus change. Only campo_sel is updated for them.
        if ((campo != null) && (!selec.startsWith("CAM_ADV")) && (!selec.startsWith("CAM_ERR")) && (!selec.startsWith("CAM_INF"))) {
            sithinlet.setString(sithinlet.find("lbl0_"+selec), "c_text", "ff0000");
            sithinlet.repaint(sithinlet.find("lbl0_"+selec));

            // The previously selected label, if another, goes back to black.
            if (campo_sel != null && !campo_sel.equals(selec)) {
                sithinlet.setString(sithinlet.find("lbl0_"+campo_sel), "c_text", "000000");
                sithinlet.repaint(sithinlet.find("lbl0_"+campo_sel));
            }

            // A table column cannot take focus itself, so focus goes to its parent component
            // instead.
            if ("column".equals(clazz)) {
                Object padre = sithinlet.getParent(campo);

                sithinlet.irA(padre);

            } else {

                sithinlet.irA(campo);
            }

            // Records the new focus owner and its parent as the last focus.
            sithinlet.setUltimoFoco(sithinlet.getFoco());
            sithinlet.setPadreUltimoFoco(sithinlet.getParent(sithinlet.getFoco()));
        }

        // Updated even when the branch above was skipped, so a later selection will reset this
        // entry's label to black.
        campo_sel = selec;
    }

}
