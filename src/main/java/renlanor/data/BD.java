package renlanor.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC connection used by Sql: one per call, opened by conectar and closed by Off, which also
 * closes the statements and result sets it produced.
 */
public class BD {

    private final String usuario, password, url, driver;
    private Connection conexion;

    public BD(String usuario, String password, String url, String driver) {
        this.usuario = usuario;
        this.password = password;
        this.url = url;
        this.driver = driver;
    }

    public void conectar() throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException {
        Class.forName(driver).newInstance();
        conexion = DriverManager.getConnection(url, usuario, password);
    }

    public ResultSet obtenerDatos(String sql) throws SQLException {
        return conexion.createStatement().executeQuery(sql);
    }

    public int Exe(String sql) throws SQLException {
        return conexion.createStatement().executeUpdate(sql);
    }

    // For an insert ... returning, whose generated values come back as a result row.
    public ResultSet ExeGet(String sql) throws SQLException {
        return obtenerDatos(sql);
    }

    public void Off() {
        try {
            if (conexion != null) {
                conexion.close();
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }
}
