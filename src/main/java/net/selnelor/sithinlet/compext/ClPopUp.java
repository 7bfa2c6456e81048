/*
 * Builds the body of a PopUpConf confirmation dialog as a SiThinlet of its own. The constructor
 * first copies the dialog and panel definitions and the appearance from an existing SiThinlet,
 * then loads the "pnlmsjconfirmar" screen. It then applies the parameter map, which holds the
 * message, an optional list, the button texts, the cancel button's visibility and an icon. The
 * accept and cancel handlers store the choice in the owning PopUpConf and dispose of it.
 */
package net.selnelor.sithinlet.compext;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.UtilApplet;

/**
 * Panel que se añade al diálogo PopUpConf
 */
public class ClPopUp extends SiThinlet
{
    /**
     * Owning dialog that receives the accept or cancel result.
     */
    PopUpConf popup;

    public ClPopUp(SiThinlet sithinlet, PopUpConf pop, Map parametros) {
        this.popup = pop;
        init(sithinlet);
        formatearPantalla("pnlmsjconfirmar");
        definePanel(parametros);
    }

    public void init(SiThinlet sithinlet)
    {
        // These are plain field assignments, so this panel shares the definition maps with the
        // given SiThinlet, and with the static common ones, rather than holding copies.
        this.misDialogos = sithinlet.misDialogos;
        this.misPaneles = sithinlet.misPaneles;
        this.misDialogosComunes = SiThinlet.misDialogosComunes;
        this.propDialogos = sithinlet.propDialogos;
        this.propDialogosComunes = SiThinlet.propDialogosComunes;
        this.propPaneles = sithinlet.propPaneles;
        this.apariencia = sithinlet.apariencia;
        this.web = SiThinlet.web;

        this.setCodeBase(sithinlet.getCodeBase());
        this.setAppletContext(sithinlet.getAppletContext());

        setApariencia();
        initCompComunes();
    }

    private void definePanel(Map parametros) {

        // Reads the "mensaje" and "lista" keys stored by the PopUpConf setters. The message is
        // always drawn in black here, whatever the dialog's text color.
        setMensaje(find("panelMsjConf"), (String)parametros.get("mensaje"), "000000", (List)parametros.get("lista"));

        String textoAceptar = (String)parametros.get("textoAceptar");

        // A missing or empty text keeps the button label defined in the screen.
        if (textoAceptar != null && !textoAceptar.equals(""))
            setString(find("b_aceptar_conf"), "text", textoAceptar);

        String textoCancelar = (String)parametros.get("textoCancelar");

        if (textoCancelar != null && !textoCancelar.equals(""))
            setString(find("b_cancelar_conf"), "text", textoCancelar);

        Boolean visibleCancelar = (Boolean)parametros.get("visibleCancelar");

        // The key is present only after ocultarBotonCancelar, so by default the cancel button
        // keeps its screen-defined visibility.
        if (visibleCancelar != null)
            setBoolean(find("b_cancelar_conf"), "visible", visibleCancelar);

        String icono = (String)parametros.get("icono");

        if (icono != null && !icono.equals("")) {
            Image imagen = getIcon(icono, true);

            setIcon(find("lblIcono"), "icon", imagen);

            repaint(find("lblIcono"));
        }
    }

    public void aceptar()
    {
        // Stores the result before disposing, so that getValor reports it once the dialog is gone.
        this.popup.setValor(true);
        this.popup.dispose();
    }

    public void cancelar()
    {
        this.popup.setValor(false);
        this.popup.dispose();
    }

    /**
     * Rellena el contenedor con una etiqueta por cada linea del mensaje;
     * la linea con la marca de lista se sustituye por un area de texto con la lista.
     *
     * @param contenedor Objeto
     * @param cad String
     * @param color String
     * @param lista List
     */
    private void setMensaje(Object contenedor, String cad, String color, List lista)
    {
        // cont is both the insert position in the container and the number in each label name.
        int cont = 0;
        String next = "";
        // Clears the container first, so any earlier content is removed rather than added to.
        removeAll(contenedor);

        // A null list is treated as empty, so the list area then shows an empty text.
        if (lista == null)
            lista = new ArrayList();

        if (!"".equals(cad)) {
            // Splits the message into lines. Each line becomes a label named "lbl_" plus its
            // position, except a line containing the list marker, which becomes a 40x20 text area
            // holding the list items joined by newlines. For example, "A\n$$LISTA1$\nB" gives
            // label lbl_0 "A", a text area at position 1 and label lbl_2 "B".
            if (cad.indexOf("\n") != -1 || cad.indexOf("$$LISTA1$") > -1) {
                StringTokenizer st = new StringTokenizer(cad, "\n");

                Object widget;

                while (st.hasMoreElements()) {
                    next = st.nextToken();

                    if (next.indexOf("$$LISTA1$") > -1) {
                        widget = create("textarea");
                        setString(widget, "c_text", color);
                        setString(widget, "text", cad);
                        setInteger(widget, "columns", 40);
                        setInteger(widget, "rows", 20);
                        setString(widget, "text", UtilApplet.arrayList2String(lista, "\n"));
                    } else {
                        widget = create("label");
                        setString(widget, "c_text", color);
                        setString(widget, "name", "lbl_" + cont);
                        setString(widget, "text", next);
                    }

                    add(contenedor, widget, cont);

                    cont++;
                }
            } else {
                // A message without line breaks or list marker becomes a single unnamed label.
                Object widget = create("label");
                setString(widget, "text", cad);
                setString(widget, "c_text", color);
                add(contenedor, widget, cont);
            }
        }
    }
}
