package com.garravo.home.database;

import com.garravo.home.config.HomeConfig;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * HikariCP pool plus a small wrapper that runs work inside an explicit
 * transaction and rolls back on exception.
 */
public final class Database implements AutoCloseable {

    private final HikariDataSource source;

    public Database(HomeConfig cfg) {
        HikariConfig hc = new HikariConfig();
        hc.setJdbcUrl(cfg.jdbcUrl());
        hc.setUsername(cfg.mysql.user);
        hc.setPassword(cfg.mysql.password);
        hc.setPoolName("cobblemonhome-pool");
        // poolSize caps concurrent connections; inTransaction holds one for the whole unit of
        // work.
        hc.setMaximumPoolSize(cfg.mysql.poolSize);
        // Pooled connections default to autocommit; inTransaction switches it
        // off only for the duration of its unit of work.
        hc.setAutoCommit(true);
        hc.setConnectionTimeout(10_000);
        // REPEATABLE_READ together with the FOR UPDATE reads in HomeRepository keeps locked rows
        // stable until commit.
        hc.setTransactionIsolation("TRANSACTION_REPEATABLE_READ");
        hc.addDataSourceProperty("cachePrepStmts", "true");
        hc.addDataSourceProperty("prepStmtCacheSize", "250");
        hc.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
        hc.addDataSourceProperty("useServerPrepStmts", "true");
        this.source = new HikariDataSource(hc);
    }

    public Connection connection() throws SQLException {
        return source.getConnection();
    }

    /** Work run by {@link #inTransaction}. */
    @FunctionalInterface
    public interface TxnWork<T> {
        T run(Connection conn) throws SQLException;
    }

    /** Run {@code work} on a fresh connection with autoCommit=false; commit or rollback. */
    public <T> T inTransaction(TxnWork<T> work) throws SQLException {
        try (Connection c = connection()) {
            c.setAutoCommit(false);
            try {
                T result = work.run(c);
                c.commit();
                return result;
            } catch (Throwable t) {
                // Best-effort rollback; the original exception is rethrown regardless.
                try { c.rollback(); } catch (SQLException ignored) {}
                if (t instanceof SQLException sql) throw sql;
                if (t instanceof RuntimeException re) throw re;
                throw new SQLException(t);
            } finally {
                // Restores autocommit before the connection goes back to the pool, so the next
                // borrower does not inherit a transaction.
                try { c.setAutoCommit(true); } catch (SQLException ignored) {}
            }
        }
    }

    @Override
    public void close() {
        source.close();
    }
}
