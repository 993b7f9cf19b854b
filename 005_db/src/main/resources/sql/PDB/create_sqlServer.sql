-- Project database (SQL Server). Each batch ends with a line holding only the batch separator.
CREATE TABLE ezmeta (version VARCHAR(20) NOT NULL, dbtype VARCHAR(10) NOT NULL, restrict_access INTEGER DEFAULT 0 NOT NULL)
GO
CREATE TABLE projects (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255), path VARCHAR(1024),
  host_ip VARCHAR(255), type INTEGER, sid VARCHAR(255))
GO
CREATE TABLE resource_types (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE detail_types (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE parameter_types (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE dictionary_types (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE component_registry_types (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE update_status (id INTEGER PRIMARY KEY, code INTEGER)
GO
CREATE TABLE stmt_groups (id INTEGER PRIMARY KEY, name VARCHAR(100))
GO
CREATE TABLE stmt_types (id INTEGER PRIMARY KEY, name VARCHAR(100), id_group INTEGER REFERENCES stmt_groups (id))
GO
CREATE TABLE stmt_weight_report (id INT IDENTITY(1,1) PRIMARY KEY,
  id_stmt_type INTEGER REFERENCES stmt_types (id), weight_value INTEGER, default_value INTEGER)
GO
CREATE TABLE resources (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255), path_in_project VARCHAR(1024),
  id_project INTEGER REFERENCES projects (id) ON DELETE CASCADE, id_type INTEGER REFERENCES resource_types (id),
  dev_class VARCHAR(255), res_date VARCHAR(50), res_time VARCHAR(50), delivery_class VARCHAR(50), view_type VARCHAR(50),
  maintanance VARCHAR(50))
GO
CREATE INDEX resources_project ON resources (id_project, name)
GO
CREATE TABLE include_references (id INT IDENTITY(1,1) PRIMARY KEY,
  id_program INTEGER REFERENCES resources (id) ON DELETE CASCADE, id_include INTEGER REFERENCES resources (id))
GO
CREATE TABLE source_infos (id INT IDENTITY(1,1) PRIMARY KEY,
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE, type INTEGER,
  sline INTEGER, eline INTEGER, scolumn INTEGER, ecolumn INTEGER)
GO
CREATE TABLE statements (id INT IDENTITY(1,1) PRIMARY KEY,
  id_orig_si INTEGER REFERENCES source_infos (id), id_pre_si INTEGER REFERENCES source_infos (id) ON DELETE CASCADE,
  id_parent INTEGER REFERENCES statements (id), id_type INTEGER REFERENCES stmt_types (id),
  is_complex BIT DEFAULT 0, has_children BIT DEFAULT 0, model_stmt_id INTEGER, text VARCHAR(MAX),
  multiple_id INTEGER DEFAULT -1)
GO
CREATE INDEX statements_pre ON statements (id_pre_si)
GO
CREATE INDEX statements_orig ON statements (id_orig_si)
GO
CREATE TABLE details (id INT IDENTITY(1,1) PRIMARY KEY,
  id_stmt INTEGER REFERENCES statements (id) ON DELETE CASCADE, id_detail_type INTEGER REFERENCES detail_types (id),
  name VARCHAR(1024), id_ref INTEGER)
GO
CREATE INDEX details_name ON details (name)
GO
CREATE TABLE transaction_data (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255),
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE, program VARCHAR(255), class_name VARCHAR(255),
  next_transaction VARCHAR(255))
GO
CREATE TABLE function_modules (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255),
  function_group VARCHAR(255), program VARCHAR(255), include_name VARCHAR(255), remote_function_call BIT DEFAULT 0,
  global_interface_flag VARCHAR(10), update_task VARCHAR(10), id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE)
GO
CREATE TABLE parameters (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255),
  id_function INTEGER REFERENCES function_modules (id) ON DELETE CASCADE, id_type INTEGER REFERENCES parameter_types (id),
  param_type VARCHAR(255), ref_type VARCHAR(255), optional BIT DEFAULT 0, passing BIT DEFAULT 0,
  default_value VARCHAR(1024))
GO
CREATE TABLE dictionary_data (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255),
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE, id_type INTEGER REFERENCES dictionary_types (id))
GO
CREATE TABLE dictionary_details (id INT IDENTITY(1,1) PRIMARY KEY,
  id_data INTEGER REFERENCES dictionary_data (id) ON DELETE CASCADE, id_type INTEGER REFERENCES dictionary_types (id),
  name VARCHAR(255), field_type_name VARCHAR(255), check_table VARCHAR(255), table_name VARCHAR(255),
  table_field_name VARCHAR(255), key_type VARCHAR(50), key_position INTEGER, key_name VARCHAR(255))
GO
CREATE TABLE abap_literals (id INT IDENTITY(1,1) PRIMARY KEY,
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE, text VARCHAR(4000),
  sline INTEGER, scolumn INTEGER, eline INTEGER, ecolumn INTEGER)
GO
CREATE TABLE custom_code (id INT IDENTITY(1,1) PRIMARY KEY,
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE)
GO
CREATE TABLE custom_domains (id INT IDENTITY(1,1) PRIMARY KEY,
  id_custom_code INTEGER REFERENCES custom_code (id) ON DELETE CASCADE, name VARCHAR(255), custom_type INTEGER,
  sline INTEGER, eline INTEGER, scolumn INTEGER, ecolumn INTEGER)
GO
CREATE TABLE res_complexity (id INT IDENTITY(1,1) PRIMARY KEY,
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE, operators INTEGER, operands INTEGER,
  all_operators INTEGER, all_operands INTEGER, cyclomatic INTEGER, max_nested INTEGER, lines_of_code INTEGER)
GO
CREATE TABLE users (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255))
GO
CREATE TABLE keyword (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255))
GO
CREATE TABLE annotation (id INT IDENTITY(1,1) PRIMARY KEY, cod INTEGER, text VARCHAR(MAX),
  hyperlink VARCHAR(2048), version INTEGER, create_date DATETIME, deleted INTEGER DEFAULT 0,
  id_related INTEGER REFERENCES annotation (id), id_user INTEGER REFERENCES users (id))
GO
CREATE TABLE ann_resource (id_annotation INTEGER REFERENCES annotation (id) ON DELETE CASCADE,
  id_resource INTEGER REFERENCES resources (id) ON DELETE CASCADE, PRIMARY KEY (id_annotation, id_resource))
GO
CREATE TABLE ann_keyword (id_annotation INTEGER REFERENCES annotation (id) ON DELETE CASCADE,
  id_keyword INTEGER REFERENCES keyword (id) ON DELETE CASCADE, PRIMARY KEY (id_annotation, id_keyword))
GO
CREATE TABLE ann_statement (id_annotation INTEGER REFERENCES annotation (id) ON DELETE CASCADE,
  id_stmt INTEGER REFERENCES statements (id) ON DELETE CASCADE, PRIMARY KEY (id_annotation, id_stmt))
GO
CREATE TABLE phantom (id INT IDENTITY(1,1) PRIMARY KEY, target VARCHAR(255), target_path VARCHAR(1024),
  id_project INTEGER REFERENCES projects (id) ON DELETE CASCADE, id_target_type INTEGER REFERENCES resource_types (id))
GO
CREATE TABLE ann_phantom (id_annotation INTEGER REFERENCES annotation (id) ON DELETE CASCADE,
  id_phantom INTEGER REFERENCES phantom (id) ON DELETE CASCADE, PRIMARY KEY (id_annotation, id_phantom))
GO
CREATE TABLE component_registry (id INT IDENTITY(1,1) PRIMARY KEY,
  id_project INTEGER REFERENCES projects (id) ON DELETE CASCADE, name VARCHAR(255),
  id_type INTEGER REFERENCES component_registry_types (id), def_context VARCHAR(255),
  id_def_ctx_type INTEGER REFERENCES resource_types (id), call_context VARCHAR(255),
  id_call_ctx_type INTEGER REFERENCES resource_types (id), found BIT DEFAULT 0)
GO
CREATE TABLE updates (id INT IDENTITY(1,1) PRIMARY KEY, upd_date BIGINT,
  id_project INTEGER REFERENCES projects (id) ON DELETE CASCADE, id_status INTEGER REFERENCES update_status (id),
  sap_server_alias VARCHAR(255))
GO
CREATE TABLE update_components (id INT IDENTITY(1,1) PRIMARY KEY, name VARCHAR(255),
  path_in_project VARCHAR(1024), id_type INTEGER REFERENCES resource_types (id),
  id_status INTEGER REFERENCES update_status (id), id_update INTEGER REFERENCES updates (id) ON DELETE CASCADE)
GO
CREATE TABLE string_temp (name VARCHAR(255))
GO
CREATE TABLE numeric_temp (number INTEGER)
GO
CREATE TABLE cs_model (id INT IDENTITY(1,1) PRIMARY KEY,
  resource_id INTEGER REFERENCES resources (id) ON DELETE CASCADE, model_switch VARCHAR(255))
GO
CREATE TABLE cs_namespace (id INT IDENTITY(1,1) PRIMARY KEY,
  model_id INTEGER REFERENCES cs_model (id) ON DELETE CASCADE, text VARCHAR(1024))
GO
CREATE TABLE cs_statement (id INT IDENTITY(1,1) PRIMARY KEY,
  model_id INTEGER REFERENCES cs_model (id) ON DELETE CASCADE, type INTEGER, start_line INTEGER, end_line INTEGER)
GO
CREATE TABLE cs_type (id INT IDENTITY(1,1) PRIMARY KEY,
  namespace_id INTEGER REFERENCES cs_namespace (id), model_id INTEGER REFERENCES cs_model (id) ON DELETE CASCADE,
  text VARCHAR(1024), type INTEGER)
GO
CREATE TABLE cs_expression (id INT IDENTITY(1,1) PRIMARY KEY,
  model_id INTEGER REFERENCES cs_model (id) ON DELETE CASCADE, stmt_id INTEGER REFERENCES cs_statement (id),
  parent INTEGER REFERENCES cs_expression (id), exp1 INTEGER REFERENCES cs_expression (id),
  exp2 INTEGER REFERENCES cs_expression (id), exp3 INTEGER REFERENCES cs_expression (id), type INTEGER)
GO
CREATE TABLE cs_expr_stmt (id INT IDENTITY(1,1) PRIMARY KEY,
  expr_id INTEGER REFERENCES cs_expression (id) ON DELETE CASCADE, stmt_id INTEGER REFERENCES cs_statement (id))
GO
CREATE TABLE cs_detail (id INT IDENTITY(1,1) PRIMARY KEY,
  model_id INTEGER REFERENCES cs_model (id) ON DELETE CASCADE, stmt_id INTEGER REFERENCES cs_statement (id),
  expr_id INTEGER REFERENCES cs_expression (id), type_id INTEGER REFERENCES cs_type (id),
  text VARCHAR(4000), description INTEGER, groups INTEGER)
GO
CREATE TABLE nw_webdynpro (id INT IDENTITY(1,1) PRIMARY KEY,
  id_project INTEGER REFERENCES projects (id) ON DELETE CASCADE)
GO
CREATE TABLE nwapplications (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE, name VARCHAR(255), path VARCHAR(1024),
  package_name VARCHAR(255), respath VARCHAR(1024), interfacename VARCHAR(255), interfacepackage VARCHAR(255),
  startupplug VARCHAR(255))
GO
CREATE TABLE nwproperties (id INT IDENTITY(1,1) PRIMARY KEY,
  id_application INTEGER REFERENCES nwapplications (id) ON DELETE CASCADE, name VARCHAR(255), prop_value VARCHAR(1024))
GO
CREATE TABLE nwcomponents (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE, name VARCHAR(255), path VARCHAR(1024),
  package_name VARCHAR(255), respath VARCHAR(1024), interfacename VARCHAR(255), interfacepackage VARCHAR(255))
GO
CREATE TABLE nwviewsinterfaces (id INT IDENTITY(1,1) PRIMARY KEY,
  id_component INTEGER REFERENCES nwcomponents (id) ON DELETE CASCADE, name VARCHAR(255), package_name VARCHAR(255),
  type VARCHAR(255))
GO
CREATE TABLE nwcontrollers (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE, name VARCHAR(255), path VARCHAR(1024),
  package_name VARCHAR(255), respath VARCHAR(1024), viewname VARCHAR(255), viewpackage VARCHAR(255))
GO
CREATE TABLE nweventsmethods (id INT IDENTITY(1,1) PRIMARY KEY,
  id_controller INTEGER REFERENCES nwcontrollers (id) ON DELETE CASCADE, name VARCHAR(255), returntype VARCHAR(255),
  type VARCHAR(255))
GO
CREATE TABLE nwparameters (id INT IDENTITY(1,1) PRIMARY KEY,
  id_eventmethod INTEGER REFERENCES nweventsmethods (id) ON DELETE CASCADE, name VARCHAR(255), package_name VARCHAR(255),
  modelname VARCHAR(255))
GO
CREATE TABLE nwmodelclasses (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE, name VARCHAR(255), path VARCHAR(1024),
  package_name VARCHAR(255), respath VARCHAR(1024), functionmodule VARCHAR(255))
GO
CREATE TABLE nwassoc_comp_app (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE,
  id_application INTEGER REFERENCES nwapplications (id), id_component INTEGER REFERENCES nwcomponents (id))
GO
CREATE TABLE nwassoc_comp_comp (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE,
  idfrom INTEGER REFERENCES nwcomponents (id), idto INTEGER REFERENCES nwcomponents (id))
GO
CREATE TABLE nwassoc_comp_contr (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE,
  id_component INTEGER REFERENCES nwcomponents (id), id_controller INTEGER REFERENCES nwcontrollers (id))
GO
CREATE TABLE nwassoc_contr_contr (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE,
  idfrom INTEGER REFERENCES nwcontrollers (id), idto INTEGER REFERENCES nwcontrollers (id))
GO
CREATE TABLE nwassoc_contr_mclass (id INT IDENTITY(1,1) PRIMARY KEY,
  id_webdynpro INTEGER REFERENCES nw_webdynpro (id) ON DELETE CASCADE,
  id_controller INTEGER REFERENCES nwcontrollers (id), id_modelclass INTEGER REFERENCES nwmodelclasses (id))
GO
