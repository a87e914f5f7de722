/*
 * Runs the service's consultar, notificar and reverso calls against real tables and checks the
 * response codes and the rows they leave behind. Helpers open their own JDBC connections to seed
 * tbl_detalle and tbl_pagos and to read rows back, separately from the service under test. Every
 * test starts from empty tables with identity counters reset, so generated id_pago values start
 * again at 1.
 */
package renlanor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ResourceBundle;
import org.junit.Before;
import org.junit.Test;
import renlanor.data.Datos;
import static org.junit.Assert.*;

/**
 * Runs the entry points against the tests' own database, named in the test ParametrosCredifamilia
 * bundle; .ci/run loads db/credifamilia.sql into it.
 */
public class RenlanorTest {

    /**
     * Fixed reference shared by most tests; consultarReferenciaExacta also stores it wrapped as
     * X...Y to check that only the exact row is returned.
     */
    private static final String REF = "000000000000000000000000000000000003900002900002";
    private final Renlanor ws = new Renlanor();

    /**
     * Each call opens a new connection from the bundle keys urldb, usuariodb and passworddb; the
     * caller must close it.
     */
    private Connection conexion() throws SQLException {
        ResourceBundle p = ResourceBundle.getBundle("ParametrosCredifamilia");
        return DriverManager.getConnection(p.getString("urldb"), p.getString("usuariodb"), p.getString("passworddb"));
    }

    /**
     * JDBC parameters are 1-based, hence i + 1. With try-with-resources, statement and connection
     * close after every call, so seeded rows are already committed when the service reads them
     * under default auto-commit.
     */
    private void ejecutar(String sql, Object... valores) throws SQLException {
        try (Connection c = conexion(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.execute();
        }
    }

    /**
     * Returns column 1 of the first row as text, or null when the query finds no row.
     */
    private String consultar(String sql, Object valor) throws SQLException {
        try (Connection c = conexion(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setObject(1, valor);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * The fixed due date and identificacion here are the values the assertions later expect back
     * from the service.
     */
    private void detalle(String referencia, int valor) throws SQLException {
        ejecutar("insert into tbl_detalle values (?, ?, date '2026-12-31', '0', '900123456')", referencia, valor);
    }

    /**
     * Seeds a payment already notified ('1') with an explicit id_pago; fechaRegistro must use the
     * Timestamp.valueOf form yyyy-mm-dd hh:mm:ss, or it throws IllegalArgumentException.
     */
    private void pago(long idPago, String referencia, String fechaRegistro) throws SQLException {
        ejecutar("insert into tbl_pagos (id_pago, identificacion, referencia, valor, fecha_registro, notificado)"
                + " values (?, '900123456', ?, 500000, ?, '1')", idPago, referencia, Timestamp.valueOf(fechaRegistro));
    }

    private String notificado(long idPago) throws SQLException {
        return consultar("select notificado from tbl_pagos where id_pago = ?", idPago);
    }

    /**
     * restart identity resets the generated id_pago to 1, which the queries on id 1 below and the
     * collision in insercionFallidaResponde80 depend on.
     */
    @Before
    public void vaciar() throws SQLException {
        ejecutar("truncate tbl_detalle, tbl_pagos restart identity");
    }

    @Test
    public void consultarReferenciaExacta() throws SQLException {
        detalle(REF, 500000);
        detalle("X" + REF + "Y", 700000);
        Datos datos = ws.consultarCredifamilia(REF);
        assertEquals("00", datos.getCodRespuesta());
        assertEquals("EXITOSO", datos.getRespuesta());
        assertEquals("500000", datos.getValor());
        assertEquals("2026-12-31", datos.getFechaVence());
        assertEquals("900123456", datos.getIdentificacion());
    }

    @Test
    public void notificarInsertaPagoNotificado() throws SQLException {
        detalle(REF, 500000);
        // 100 differs from the stored 500000, so 86 is expected and no row should be inserted
        // before the matching call.
        assertEquals("86", ws.notificarCredifamilia(REF, "100", "07", "AUT123").getCodRespuesta());
        Datos datos = ws.notificarCredifamilia(REF, "500000", "07", "AUT123");
        assertEquals("00", datos.getCodRespuesta());
        assertEquals(REF + "|500000|07|AUT123|900123456|2026-12-31|1", consultar(
                "select concat_ws('|', referencia, valor, cod_banco, numero_autorizacion, identificacion,"
                + " fecha_vencimiento, notificado) from tbl_pagos where id_pago = ?", 1L));
    }

    @Test
    public void reversoMarcaElPagoConTres() throws SQLException {
        pago(1, REF, "2026-12-01 10:00:00");
        // A matching reverso is expected to answer 00 and change notificado from 1 to 3.
        assertEquals("00", ws.reversoCredifamilia(REF, "500000").getCodRespuesta());
        assertEquals("3", notificado(1));
    }

    @Test
    public void mainReversaSuReferenciaFija() throws SQLException {
        pago(1, REF, "2026-12-01 10:00:00");
        Renlanor.main(new String[0]);
        assertEquals("3", notificado(1));
    }

    @Test
    public void coincidenciaParcialEnOtroCaso() throws SQLException {
        // Stored in upper case and queried in lower case; the row is still expected back, but with
        // no response code set.
        detalle("REF-ABC-123", 500000);
        Datos datos = ws.consultarCredifamilia("ref-abc-123");
        assertEquals("REF-ABC-123", datos.getReferencia());
        assertNull(datos.getCodRespuesta());
        datos = ws.notificarCredifamilia("abc", "100", "07", "AUT123");
        assertEquals("86", datos.getCodRespuesta());
        assertEquals("Valor incorrecto", datos.getRespuesta());
    }

    @Test
    public void referenciaSinFilaResponde88() {
        assertEquals("88", ws.consultarCredifamilia(REF).getCodRespuesta());
        assertEquals("88", ws.notificarCredifamilia(REF, "500000", "07", "AUT123").getCodRespuesta());
        Datos datos = ws.reversoCredifamilia(REF, "500000");
        assertEquals("88", datos.getCodRespuesta());
        assertEquals("No se encontro el recibo", datos.getRespuesta());
    }

    @Test
    public void insercionFallidaResponde80() throws SQLException {
        detalle(REF, 500000);
        pago(1, REF, "2026-12-01 10:00:00"); // holds the id_pago that the insert is given next
        // The generated id_pago is 1 after the reset, so this insert collides with the seeded row
        // and must answer 80.
        Datos datos = ws.notificarCredifamilia(REF, "500000", "07", "AUT123");
        assertEquals("80", datos.getCodRespuesta());
        assertEquals("Error del sistema, inserccion pagos", datos.getRespuesta());
    }

    @Test
    public void reversoSoloDelUltimoPagoYUnaVez() throws SQLException {
        pago(1, REF, "2026-12-01 10:00:00");
        // Payment 2 has the later fecha_registro; only it should be reversed. Repeating the call
        // then yields no code and reports the 3 already set, while payment 1 stays at 1.
        pago(2, REF, "2026-12-02 10:00:00");
        assertEquals("00", ws.reversoCredifamilia(REF, "500000").getCodRespuesta());
        Datos datos = ws.reversoCredifamilia(REF, "500000");
        assertNull(datos.getCodRespuesta());
        assertEquals("3", datos.getNotificado());
        assertEquals("1", notificado(1));
    }

    @Test
    public void comillaYComodinesSeLeenLiteralmente() throws SQLException {
        // Holds a quote and the LIKE wildcards _ and %; O'BXY would match the pattern O'B_%, so
        // success shows the reference is matched literally.
        String referencia = "O'B_%";
        detalle(referencia, 500000);
        detalle("O'BXY", 700000);
        assertEquals("00", ws.notificarCredifamilia(referencia, "500000", "07", "AUT123").getCodRespuesta());
        assertEquals("00", ws.reversoCredifamilia(referencia, "500000").getCodRespuesta());
        assertEquals("3", notificado(1));
    }
}
