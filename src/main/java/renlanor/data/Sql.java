/*
 * Runs the Credifamilia payment queries against a database whose user, password, URL and driver
 * come from the ParametrosCredifamilia resource bundle. Each public method builds its own BD,
 * connects, runs one statement and calls Off in a finally block, so no connection is shared
 * between calls. Two lookups fill a Datos, one from tbl_detalle by partial reference and one from
 * the newest tbl_pagos row for a reference. The others insert a payment and return its generated
 * id, or set a payment's notificado flag by id. Failures are printed or logged and come back as a
 * partly filled Datos, null or false instead of an exception.
 */
package renlanor.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Sql {

    public static void main(String[] args) {
        new Sql();
    }

    // Doubles backslashes and single quotes for use inside an E'' string literal; null stays null.
    private static String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    // Makes LIKE/ILIKE wildcards in a value match literally; null stays null.
    private static String likeLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
    
    public Datos getDataDetalleCredifamilia(String referencia){
        
        String param = "ParametrosCredifamilia";
        Datos datosCredifamilia = new Datos();
        ResourceBundle parametros = ResourceBundle.getBundle(param);
        BD bd = new BD(parametros.getString("usuariodb"), parametros.getString("passworddb"), parametros.getString("urldb"), parametros.getString("driver"));
        try{
            bd.conectar();
            // likeLiteral must run before escape, because the backslashes it adds must themselves
            // be doubled for the E'' literal. For example, a_b becomes a\_b, then a\\_b in the SQL
            // text, which the literal reads back as a\_b, so ILIKE matches a real underscore
            // rather than any single character.
            String sql = "SELECT * FROM tbl_detalle WHERE referencia_principal ILIKE E'%" + escape(likeLiteral(referencia)) + "%'";
            System.out.println(sql);
            ResultSet rs = bd.obtenerDatos(sql);
                // Several rows can match; each pass overwrites the fields, so the last row read
                // wins unless a row matches exactly, which ends the loop. With no row, referencia
                // stays empty and every other field null.
                while (rs.next()) {
                    
                    datosCredifamilia.setReferencia(rs.getString("referencia_principal"));      
                    datosCredifamilia.setValor(rs.getString("valor_principal"));    
                    datosCredifamilia.setFechaVence(rs.getString("fecha_vencimiento"));
                    datosCredifamilia.setNotificado(rs.getString("notificado"));
                    datosCredifamilia.setIdentificacion(rs.getString("identificacion"));
                    // ILIKE with surrounding wildcards matches case-insensitively anywhere in the
                    // column, so a search for AB12 can return rows such as xab12y; only a row
                    // equal to the argument, case included, stops the loop early.
                    if (datosCredifamilia.getReferencia().equals(referencia)) {
                        break;
                    }
                }    
        } catch (SQLException ex) {
            System.out.println(ex.getCause());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bd.Off();
        }   
        return datosCredifamilia;
    }
    
    public boolean actualizarNotiCredifamilia(Long idPago) {
        String param = "ParametrosCredifamilia";
        ResourceBundle parametros = ResourceBundle.getBundle(param);
        BD bd = new BD(parametros.getString("usuariodb"), parametros.getString("passworddb"), parametros.getString("urldb"), parametros.getString("driver"));
        int cant;
        try {
            bd.conectar();
            String sql = "update tbl_pagos set notificado='1' where id_pago ='" + idPago + "' ";
            System.out.println(sql);
           // Exe answers the number of rows changed, so an id that matches no payment gives 0 and
           // the method returns false.
           cant= bd.Exe(sql);
          
           // True only when at least one row was updated; the finally block still closes the
           // connection after either return.
           if (cant>0) {
           
                  return true;
               }else{
               return false;
              }
        } catch (SQLException ex) {
             return false;
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (InstantiationException ex) {
              return false;
        } catch (Exception ex) {
              return false;
        } finally {
            bd.Off();
        }
    }
    
    public Long setPagosCredifamilia(String identificacion, String referencia, String valor,
            String codBanco, String numeroAutorizacion, String fechaVencimiento) {
  
        String param = "ParametrosCredifamilia";
        // Stays null when the insert returns no row or fails; the error is logged, not thrown.
        Long idPago = null;
        ResourceBundle parametros = ResourceBundle.getBundle(param);
        BD bd = new BD(parametros.getString("usuariodb"), parametros.getString("passworddb"), parametros.getString("urldb"), parametros.getString("driver"));

        // The returning clause makes the insert yield a one-row result holding the id the database
        // assigned, which ExeGet exposes as a ResultSet.
        String sql = "insert  into tbl_pagos("
                + "identificacion, referencia, valor, cod_banco,numero_autorizacion,fecha_vencimiento)"
                + " values (E'" + escape(identificacion) + "',E'" + escape(referencia) + "',E'"
                + escape(valor)+ "',E'"+escape(codBanco)+"',"
                + "E'"+escape(numeroAutorizacion)+"',E'"+escape(fechaVencimiento)+"') "
                + "returning id_pago";
        
        try {
            bd.conectar();
            System.out.println(sql);
            ResultSet rs = bd.ExeGet(sql);
            if (rs.next()) {
                
                // The generated id is read as a long and boxed, so a successful insert always
                // returns a non-null value.
                idPago = rs.getLong("id_pago");
            }
            
        } catch (Exception ex) {
            Logger.getLogger(Sql.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            bd.Off();
        }
        return idPago;
    }
    
    public Datos getDatosReversoCredifamilia(String referencia){
        
        String param = "ParametrosCredifamilia";
        Datos datosCrediReverso = new Datos();
        ResourceBundle parametros = ResourceBundle.getBundle(param);
        BD bd = new BD(parametros.getString("usuariodb"), parametros.getString("passworddb"), parametros.getString("urldb"), parametros.getString("driver"));
        try{
            bd.conectar();
            // The subquery picks the latest fecha_registro recorded for this reference, so only
            // the most recent payment row or rows for it are returned.
            String sql = "SELECT * FROM tbl_pagos WHERE referencia=E'"+escape(referencia)+"'"
                    + "and fecha_registro in (select max(fecha_registro) from tbl_pagos where referencia= E'"+escape(referencia)+"')";
            
        System.out.println(sql);
        ResultSet rs = bd.obtenerDatos(sql);
            // If several rows share that latest timestamp, each pass overwrites the fields and the
            // last row read wins. With no row, referencia stays empty and idPago stays null.
            while (rs.next()) {
                datosCrediReverso.setReferencia(rs.getString("referencia"));      
                datosCrediReverso.setValor(rs.getString("valor"));    
                datosCrediReverso.setFechaVence(rs.getString("fecha_vencimiento"));
                datosCrediReverso.setNotificado(rs.getString("notificado"));
                datosCrediReverso.setIdentificacion(rs.getString("identificacion"));
                datosCrediReverso.setIdPago(rs.getString("id_pago"));
            }
        } 
        catch (SQLException ex) {
            System.out.println(ex.getCause());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bd.Off();
        }

        return datosCrediReverso;
    }
    
    public boolean reversoCredifamilia(String idPago) {
        String param = "ParametrosCredifamilia";
        ResourceBundle parametros = ResourceBundle.getBundle(param);
        BD bd = new BD(parametros.getString("usuariodb"), parametros.getString("passworddb"), parametros.getString("urldb"), parametros.getString("driver"));
        int cant;
        try {
            bd.conectar();
            // Writes '3' where actualizarNotiCredifamilia writes '1', so the flag records the
            // reversal of the payment found by getDatosReversoCredifamilia.
            String sql = "update tbl_pagos set notificado='3' where id_pago =E'" + escape(idPago) + "' ";
            System.out.println(sql);
           cant= bd.Exe(sql);
           // As with the notification update, an id matching no row, or any failure caught below,
           // yields false.
           if (cant>0) {
           
                  return true;
               }else{
               return false;
              }
        } catch (SQLException ex) {
             return false;
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (InstantiationException ex) {
              return false;
        } catch (Exception ex) {
              return false;
        } finally {
            bd.Off();
        }
    }

    
}
