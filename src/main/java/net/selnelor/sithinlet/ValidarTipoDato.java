/*
 * Checks the text of one widget against the data type named by its "tipodato" attribute,
 * optionally bounded by its "vmin" and "vmax" attributes. validarTipoDato reads those attributes
 * and hands the value to one private check per type, and each check leaves the reason for a
 * failure in the shared field mensaje. getMensaje is meant to be read after validarTipoDato
 * returns false. The integer and decimal checks may also rewrite the widget's text in a normalized
 * form.
 */
package net.selnelor.sithinlet;

import java.util.StringTokenizer;

import net.intermediacion.clases.fecha.Fecha;
import net.util.Debug;

public class ValidarTipoDato {
    
   SiThinlet sithinlet;
   /**
    * Reason for the last failure. The date, integer and decimal checks reset it to "" before
    * testing, but the email and URL checks only set it when they fail.
    */
   String mensaje;
   
   public ValidarTipoDato (SiThinlet th){
       this.sithinlet = th;
   }

   /**
    * Metodo que comprueba en funcion a su tipo de dato si el valor de un componente
    * es valido o no.
    * @param component
    * @return
    */
   public boolean validarTipoDato(Object component){
       // The default "A" matches none of the branches below, so a widget without "tipodato" is
       // accepted as it is.
       String tipodato = sithinlet.getString(component, "tipodato", "A"); 
       String vmin = sithinlet.getString(component, "vmin");
       String vmax = sithinlet.getString(component, "vmax");
       String texto = sithinlet.getString(component, "text", "");
       
       if (tipodato.equals("FH") || tipodato.equals("F") || tipodato.equals("H")){
           return validarFecha(texto, tipodato, vmin, vmax); 
       }else if (tipodato.equals("N")){
           return validarEnteros(component, vmin, vmax);
       }else if (tipodato.equals("ND")){
           return validarDecimales(component, vmin, vmax);
       }else if (tipodato.equals("E")){
           return validarEmail(texto);
       }else if (tipodato.equals("U")){
           return validarURL(texto);
       }
       return true;
   }
   
   /**Metodo que valida el dato de tipo fecha
    * @param text
    * @param tipoDato
    * @return
    */
   private boolean validarFecha(String text, String tipoDato, String vmin, String vmax){
       Fecha f;
       String min = vmin;
       String max = vmax;
       String ffin = text; 
       // The format message is set before parsing so that it is still the result if the Fecha
       // constructor throws. It is cleared only once parsing succeeds.
       if (tipoDato.equals("F"))
           mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_FORMATO_FECHA") + " " + "dd-MM-yyyy";
       else if (tipoDato.equals("FH"))
           mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_FORMATO_FECHAHORA") + " " + "dd-MM-yyyy HH:mm";
       else if (tipoDato.equals("H")){
           // A bare time is turned into a full date-time. fechaServidor is cut after its first
           // space, keeping the date part and that space, and the prefix is put before the text
           // and before both bounds, so text "09:30" becomes the server's date followed by
           // "09:30". When fechaServidor is empty or has no space after its first character, the
           // whole value is used as the prefix.
           String valor = sithinlet.fechaServidor;
           int num = valor.indexOf(' ');
           if (!valor.equals("") && num > 0)
               valor = valor.substring(0,num + 1);
           ffin = valor + text;
           mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_FORMATO_HORA") + " " + "HH:MM";
           min = valor + vmin;
           max = valor + vmax;
       }
       String parcial;
       try{
           f = new Fecha(ffin);
           mensaje = "";
           parcial = "";
           // Bounds are tested only when given. vmin and vmax are the raw attributes, while min
           // and max carry any time prefix. A result of -1 against the minimum or 1 against the
           // maximum adds a note, and both notes can appear together.
           if (vmin != null && vmin.length() > 0){
               Fecha fmin = new Fecha(min);
               if (f.comparaFechas(fmin,true) == -1) parcial = " ( mayor igual: " + vmin + " )";
           }
           if (vmax != null && vmax.length() > 0){
               Fecha fmax = new Fecha(max);
               if (f.comparaFechas(fmax,true) == 1) parcial += " ( menor igual: " + vmax + " )";
           }
           if (parcial.length() > 0) mensaje = "Rango superado, el valor '" + text + "' tiene que ser:  " + parcial + " ";
       } catch(Exception e) {if (Debug.isMensajeEnabled()) Debug.mensaje(ValidarTipoDato.class.getName() + "| " + e.getMessage());}
           return (mensaje.equals(""));
   }
   
   /**
    * Metodo que valida el dato de tipo numerico entero
    * @param component
    * @return
    */
   private boolean validarEnteros(Object component, String vmin, String vmax){
       Double v, dmin, dmax;
       String numero;
       try{
           numero = sithinlet.getString(component, "text", "");
           mensaje = "";
           // Splitting on "." is how a decimal point is rejected: "12.5" gives two tokens and
           // fails with TXT_ERR_VAL_PTO. Empty text gives zero tokens and fails the same way,
           // while "5." or ".5" give one token and are parsed by Double.
           StringTokenizer stkPunto = new StringTokenizer(numero, ".");
           if (stkPunto.countTokens() == 1){
               v = new Double(numero);
               if (vmin != null && vmin.length() > 0){
                   dmin = new Double(vmin);
                   if (v < dmin) mensaje = "El valor '" + numero + "' debe de ser mayor o igual a: " + vmin;
               }
               if (vmax != null && vmax.length() > 0){
                   dmax = new Double(vmax);
                   if (v > dmax) mensaje = "El valor '" + numero + "' debe de ser menor o igual a: " + vmax;
               }
               // Without 'origendato', the text is rewritten as the truncated whole number even when
               // a bound failed. Example: "007" becomes "7" and "1e3" becomes "1000".
               if (sithinlet.getString(component,"origendato")==null){
                  numero = new Long(v.longValue()).toString();
                  sithinlet.setString(component, "text", numero);
               }
           }else{
               mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_VAL_PTO");
           }
       }catch(Exception e){
           // Any parse failure, of the text or of either bound, ends here with the generic number
           // message, replacing any bound message already set.
           mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_VAL_NUM");
       }
       return (mensaje.equals("")); 
   }
   
   
   /**
    * Metodo que valida el dato de tipo numerico decimal
    * @param component
    * @return
    */
   private boolean validarDecimales(Object component, String vmin, String vmax){
       Double f, dmin, dmax;
       String numero;
       try{
           numero = sithinlet.getString(component, "text", "");
           mensaje = "";
           // Unlike the integer check, any text Double accepts passes here, such as "1.5" or "-2".
           // Empty text throws and yields TXT_ERR_VAL_DEC_NUM.
           f = new Double(numero);
           if (vmin != null && vmin.length() > 0){
               dmin = new Double(vmin);
               if (f < dmin) mensaje = "El valor '" + numero + "' debe de ser mayor o igual a: " + vmin;
           }
           if (vmax != null && vmax.length() > 0){
               dmax = new Double(vmax);
               if (f > dmax) mensaje = "El valor '" + numero + "' debe de ser menor o igual a: " + vmax;
           }
           // The text is rewritten in plain decimal form whether or not a bound failed, e.g. "3"
           // becomes "3.0" and "12345678.9" stays as written.
           numero = new java.math.BigDecimal(f.toString()).toPlainString();
           sithinlet.setString(component, "text", numero);
       }catch(Exception e){
           mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_VAL_DEC_NUM");
       }
       return (mensaje.equals("")); 
   }
   
   /**
    * Metodo que valida el dato de tipo email
    * @param email
    * @return
    */
   private boolean validarEmail(String email){
       String ultimoPunto = "";
       String numeros = "0123456789";
       boolean esValido = true;
       // Empty text is accepted without touching mensaje. Every check below runs even after one
       // fails, and each failure overwrites mensaje, so only the last failing check is reported.
       // For example "a@b" fails the length, single-dot and dot-position checks, and ends with
       // TXT_ERR_EML_PTO_ARR.
       if (!email.equals("")) {
           if (email.length() < 5) {
              mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_LON_MIN");
              esValido = false;
           }
           StringTokenizer stkArroba = new StringTokenizer(email, "@");
           // StringTokenizer skips empty tokens, so one token means no "@" between other
           // characters, and "a@@b" still counts as two tokens.
           if (stkArroba.countTokens() == 1) {
              mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_UNA_ARR");
              esValido = false;
           } else if (stkArroba.countTokens() != 2) {
                     mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_MAS_ARR");
                     esValido = false;
           }
           StringTokenizer stkPunto = new StringTokenizer(email, ".");
           if (stkPunto.countTokens() == 1) {
               mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_UN_PTO");
               esValido = false;
           }
           if (email.startsWith("@") || email.endsWith("@") || email.endsWith(".")) {
               mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_STAR_END");
               esValido = false;
           }
           // Compares the first "@" with the last dot. A dot straight after the "@", as in
           // "a@.com", is rejected here, and a last dot that comes before the "@" or is missing,
           // as in "a.b@c", is rejected by the next test.
           if ((email.indexOf('@') + 1) == email.lastIndexOf('.')) {
               mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_ARR_PTO");
               esValido = false;
           }
           if ((email.indexOf('@') + 1) > email.lastIndexOf('.')) {
               mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_PTO_ARR");
               esValido = false;
           }
           // After the loop, ultimoPunto holds the text after the last dot, and a digit anywhere
           // in it fails the check.
           while (stkPunto.hasMoreTokens())
               ultimoPunto = (String) stkPunto.nextElement();
           for (int j = 0; j < ultimoPunto.length(); j++) {
                char car = ultimoPunto.charAt(j);
                if (numeros.indexOf(car) >= 0) {
                   mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_EML_DOM_PTO");
                   esValido = false;
                }
           }
       }
       return esValido;
   }
   
   
   /**
    * Metodo que valida el dato de tipo direccion url 
    * @param url
    * @return
    */
   private boolean validarURL(String url){
       boolean esValido = true;
       if (!url.startsWith("http://") && !url.startsWith("ftp://")) {
           esValido = false;
           mensaje = sithinlet.getEtiquetaSistema("TXT_ERR_URL");
       }
       return esValido;
   }
   
   /**
    * Obtiene el mensaje formado segun las comprobaciones
    * @return
    */
   public String getMensaje(){
       return mensaje;
   }
}
