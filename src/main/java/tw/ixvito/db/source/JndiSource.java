package tw.ixvito.db.source;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import tw.ixvito.exception.TWException;

/**
 * Jndi类型数据库连接源: the DataSource is looked up by name in the container's naming context.
 */
public class JndiSource extends DBSource {
	private final String jndiUrl;
	private final String user;
	private final String pwd;

	public JndiSource(String jndiUrl) {
		this(jndiUrl, null, null);
	}

	/**
	 * With a user, connections are asked for with that user and password.
	 */
	public JndiSource(String jndiUrl, String user, String pwd) {
		this.jndiUrl = jndiUrl;
		this.user = user;
		this.pwd = pwd;
	}

	@Override
	protected Connection openConnection() throws SQLException {
		try {
			DataSource dataSource = (DataSource) new InitialContext().lookup(jndiUrl);
			if (user == null) {
				return dataSource.getConnection();
			}
			return dataSource.getConnection(user, pwd);
		} catch (NamingException e) {
			throw new TWException(e);
		}
	}
}
