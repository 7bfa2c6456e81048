/*
 * Shows a dialog in which the user picks up to three columns to sort a table by, then sorts it.
 * abrirDialogoOrdenacion must run first. It stores the table name, the source combo's name and the
 * sort direction in inputs of the dialog, and fills three column combos from the source combo's
 * options. aceptarDialogoOrdenacion reads those inputs back, selects the first chosen column in
 * the source combo, sorts the table by every chosen column and closes the dialog.
 */
package net.selnelor.sithinlet.comp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.CtesSiThinlet;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Dialogo para elegir las columnas por las que se ordena la tabla.
 */
public class OrdenacionTabla implements CtesSiThinlet {
    SiThinlet sithinlet;

    public OrdenacionTabla(SiThinlet th)
    {
        this.sithinlet = th;
    }

    public void abrirDialogoOrdenacion(String nomTabla, String nomCombo, String busqAsc) {

        Object objCombo = sithinlet.find(nomCombo);

        Map mOpcCombo = sithinlet.getElementosDescripcionCombo(objCombo);

        sithinlet.abrirDialogo("dlgordenaciontabla");

        sithinlet.rellenaInput("TABLA_NOM", nomTabla);
        sithinlet.rellenaInput("COMBO_NOM", nomCombo);
        sithinlet.rellenaCombo("cmb_seleccion_columna_1", mOpcCombo);
        sithinlet.rellenaCombo("cmb_seleccion_columna_2", mOpcCombo);
        sithinlet.rellenaCombo("cmb_seleccion_columna_3", mOpcCombo);

        // "0" when the busqAsc component is selected and "1" otherwise. The accept step parses it
        // with Integer.parseInt and passes it to ordenaMultipleTabla.
        String orden = "0";
        if (!sithinlet.getBoolean(sithinlet.find(busqAsc), "selected")) orden = "1";

        sithinlet.rellenaInput("ORDENACION", orden);

    }

    public void aceptarDialogoOrdenacion() {

        String nomTabla = sithinlet.valorInput("TABLA_NOM");
        String orden = sithinlet.valorInput("ORDENACION");
        List cols = new ArrayList();

        String col1 = sithinlet.recuperaCombo("cmb_seleccion_columna_1");
        String col2 = sithinlet.recuperaCombo("cmb_seleccion_columna_2");
        String col3 = sithinlet.recuperaCombo("cmb_seleccion_columna_3");
        // Empty combos are skipped and the remaining columns keep their combo order. For example,
        // nothing in combo 1 and "B" in combo 2 gives ["B"], and "B" then becomes the source
        // combo's selection.
        if (col1 != null) cols.add(col1);
        if (col2 != null) cols.add(col2);
        if (col3 != null) cols.add(col3);

        // With no column chosen, the dialog just closes and the table is not sorted.
        if (!cols.isEmpty()) {
            String nomCombo = sithinlet.valorInput("COMBO_NOM");
            sithinlet.seleccionarCombo(sithinlet.find(nomCombo), (String)cols.get(0));
            sithinlet.ordenaMultipleTabla(sithinlet.find(nomTabla), Integer.parseInt(orden), cols);
        }
        sithinlet.cerrarDialogo("dlgordenaciontabla");
    }
}
