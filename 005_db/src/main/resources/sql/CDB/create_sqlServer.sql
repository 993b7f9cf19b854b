-- Local (central) database (SQL Server). Each batch ends with a line holding only the batch separator.
CREATE TABLE ezmeta (version VARCHAR(20) NOT NULL, dbtype VARCHAR(10) NOT NULL)
GO
CREATE TABLE sap_servers (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE,
  gateway_host VARCHAR(255), gateway_port VARCHAR(50), encoding VARCHAR(50), client VARCHAR(50), user_name VARCHAR(255),
  passw VARCHAR(255), language VARCHAR(50), app_server VARCHAR(255), sysnr VARCHAR(50), shared_server VARCHAR(255),
  shared_server_port INTEGER DEFAULT -1, owner_id VARCHAR(1024), category_id INTEGER, default_cfg BIT DEFAULT 0,
  server_router VARCHAR(1024))
GO
CREATE TABLE prj_sapServers (id INT IDENTITY(1,1) PRIMARY KEY, sapServer_alias VARCHAR(255),
  project_name VARCHAR(255), project_server VARCHAR(255), project_server_port INTEGER)
GO
CREATE TABLE sc_clients (id INT IDENTITY(1,1) PRIMARY KEY,
  id_sapServer INTEGER REFERENCES sap_servers (id) ON DELETE CASCADE, client_ip VARCHAR(255), client_workspace VARCHAR(1024))
GO
CREATE TABLE sc_servers (id INT IDENTITY(1,1) PRIMARY KEY,
  id_sapServer INTEGER REFERENCES sap_servers (id) ON DELETE CASCADE, ez_server VARCHAR(255), ez_server_port INTEGER)
GO
CREATE TABLE sap_services_codes (id INT IDENTITY(1,1) PRIMARY KEY,
  id_configuration INTEGER REFERENCES sap_servers (id) ON DELETE CASCADE, service_key VARCHAR(255), service_value VARCHAR(1024))
GO
CREATE TABLE custom_code_inventory (id INT IDENTITY(1,1) PRIMARY KEY,
  id_configuration INTEGER REFERENCES sap_servers (id) ON DELETE CASCADE, name VARCHAR(255), type VARCHAR(50),
  request_type VARCHAR(255), in_progress INTEGER DEFAULT 1, was_timeout INTEGER DEFAULT 0)
GO
CREATE TABLE wu_objects (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255), type VARCHAR(50),
  module VARCHAR(255), parent_name VARCHAR(255), id_server INTEGER REFERENCES sap_servers (id) ON DELETE CASCADE,
  searched_in_sap BIT DEFAULT 0)
GO
CREATE TABLE wu_links (id_parent INTEGER REFERENCES wu_objects (id),
  id_child INTEGER REFERENCES wu_objects (id) ON DELETE CASCADE, PRIMARY KEY (id_parent, id_child))
GO
CREATE TABLE bdt_entity (id INT IDENTITY(1,1) PRIMARY KEY, identif VARCHAR(1024), type INTEGER,
  id_server INTEGER REFERENCES sap_servers (id) ON DELETE CASCADE)
GO
CREATE TABLE bdt_entity_detail (id INT IDENTITY(1,1) PRIMARY KEY,
  id_entity INTEGER REFERENCES bdt_entity (id) ON DELETE CASCADE, type INTEGER, value VARCHAR(1024))
GO
CREATE TABLE SCAcquireLock (sc_id INTEGER, type INTEGER)
GO
CREATE TABLE SCExclusiveLock (sc_id INTEGER, temp INTEGER)
GO
CREATE TABLE stmt_groups (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE stmt_types (id INTEGER PRIMARY KEY, name VARCHAR(100), id_group INTEGER REFERENCES stmt_groups (id))
GO
CREATE TABLE stmt_weight_report (id INT IDENTITY(1,1) PRIMARY KEY,
  id_stmt_type INTEGER REFERENCES stmt_types (id), weight_value INTEGER, default_value INTEGER)
GO
