-- Tables read and written by renlanor.data.Sql.
CREATE TABLE IF NOT EXISTS tbl_detalle (
    referencia_principal text NOT NULL,
    valor_principal numeric NOT NULL,
    fecha_vencimiento date,
    notificado text,
    identificacion text
);

CREATE TABLE IF NOT EXISTS tbl_pagos (
    id_pago bigserial PRIMARY KEY,
    identificacion text,
    referencia text NOT NULL,
    valor numeric NOT NULL,
    cod_banco text,
    numero_autorizacion text,
    fecha_vencimiento date,
    fecha_registro timestamp NOT NULL DEFAULT clock_timestamp(),
    notificado text
);
