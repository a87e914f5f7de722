package renlanor.data;

/**
 * Mutable holder passed between Sql and Renlanor. Every field is a String and stays null
 * until set, except referencia, which starts empty so that a lookup with no row answers 88.
 * The lookups fill referencia, valor, fechaVence, notificado and identificacion, with idPago
 * filled only by the reversal lookup. The service sets codRespuesta and respuesta.
 */
public class Datos {
    
    
    private String referencia = "", valor, fechaVence, fechaTransaccion, estado, respuesta, codRespuesta ;
    /**
     * In tbl_pagos, notificado holds "1" after a notification and "3" after a reversal.
     */
    private String notificado, identificacion, idPago;
    
   
    /**
     * Includes codRespuesta and respuesta; the reversal logs this before any check runs.
     */
    @Override
    public String toString() {
        return "Datos{" + "referencia=" + referencia + ", valor=" + valor + ", fechaVence=" + fechaVence + ", fechaTransaccion=" + fechaTransaccion + ", estado=" + estado + ", respuesta=" + respuesta + ", codRespuesta=" + codRespuesta + ", notificado=" + notificado + ", identificacion=" + identificacion + ", idPago=" + idPago + '}';
    }

    public String getNotificado() {
        return notificado;
    }

    public void setNotificado(String notificado) {
        this.notificado = notificado;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    public String getIdPago() {
        return idPago;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }
    
    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }
    
    public String getCodRespuesta() {
        return codRespuesta;
    }

    public void setCodRespuesta(String codRespuesta) {
        this.codRespuesta = codRespuesta;
    }
                
    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
    
    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getFechaVence() {
        return fechaVence;
    }

    public void setFechaVence(String fechaVence) {
        this.fechaVence = fechaVence;
    }

    public String getFechaTransaccion() {
        return fechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        this.fechaTransaccion = fechaTransaccion;
    }   

}
