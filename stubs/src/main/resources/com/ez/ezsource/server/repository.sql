-- The layout of a project repository of the bridge server stand-in (BridgeServer): the tables,
-- views and stored procedures that the clients read, run in the project's schema when the project
-- is created. Statements end with a semicolon; lines starting with -- are left out.
--
-- Resource types (ResourceType of Occurrences, StatementReference and Resources) that the clients
-- name: 1 SQL table, 4 variable, 5 program, 6 BMS map, 9 file, 13 COBOL include, 14 CICS
-- transaction, 18 IMS database, 20 IMS transaction, 57 Natural data area, 60 Natural include,
-- 62 Adabas view, 67 PL/I include, 77 IDMS record, 78 IDMS set, 79 MQ queue manager, 81 MQ queue,
-- 82 string literal, 187 SQL field, 209 IMS segment; and those that the procedures below read:
-- 11 procedure (paragraph), 59 Natural subroutine.
-- Program types (ProgramTypeID): 1 COBOL, 2 PL/I, 3 Natural; AliasType 0 is a program's own name.

-- the server's version of the repository and the kind of project
create table Version (Version varchar(100) not null);
create table ProjectType (PjType int not null);
create table VC_Version (version varchar(20), avatar varchar(40));

-- sources: the files, and where each program, resource and statement stands in them
create table Paths (PathID int primary key, PathStr varchar(1000));
create table Occurrences (OccurID int primary key, PathID int, ProgID int, ResourceID int, ResourceType int,
	StartRow int, StartCol int, EndRow int, EndCol int);
create table Programs (ProgramID int primary key, ProgramName varchar(250), ProgramTypeID int, OccurID int,
	Ancestor varchar(250));
create table ProgramAliases (ProgramId int, AliasName varchar(250), AliasType int);
create table Resources (ResourceID int primary key, Name varchar(250), ResourceType int, OccurID int);
create table Statements (StatementType int primary key, Description varchar(250));
create table OccurrencesStmt (OccurID int primary key, ProgID int, StatementType int, PathID int,
	StartRow int, StartCol int, EndRow int, EndCol int);
-- a statement's references to resources; bRead: 1 read, 0 written
create table StatementReference (OccurID int, ResourceID int, ResourceType int, StatementType int,
	StartRow int, StartCol int, bRead int);
-- the procedures (paragraphs) of the programs; a PERFORM refers to them as resources of type 11
create table Procedures (ProcedureID int primary key, ProgramID int, ProcName varchar(250), OccurID int,
	StmtsNo int, IsExit int);
create table StringLiterals (ID int primary key, StringContent varchar(1000));

-- data
create table Variables (VarID int primary key, VarName varchar(250), iLevel int, PIC varchar(250),
	IsField varchar(5), IsFiller varchar(5), type int, ProgIDReference int, Father int, Ancestor int,
	IsCopy int, SectionType int, OccurID int, IsGlobal int, NameVisibility int);
create table VarTypes (VarType int primary key, Description varchar(250));
create table SectionTypes (SecID int primary key, Description varchar(250));
create table Files (FileID int primary key, Name varchar(250), LogicalName varchar(250));
create table SCLSystemFiles (SystemFileId varchar(250), Name varchar(250));
create table SqlTables (SqlTableID int primary key, TableName varchar(250));
create table SqlFields (SqlFieldID int primary key, FieldName varchar(250), SqlTableID int);
create table DatacomTables (ID int primary key, TableName varchar(250));
create table AdabasDatabases (AdabasDBID int primary key, DBNumber int);
create table MFAdabasDB (DBNumber int, DBName varchar(250));
create table AdabasFiles (FileID int primary key, FileNumber int);
create table MFAdabasFiles (FileNumber int, FileName varchar(250));
create table AdabasView (ViewID int primary key, ViewName varchar(250));
create table IdmsSubschemaRecords (ID int primary key, RecordName varchar(250));
create table IdmsSubschemaSets (ID int primary key, SetName varchar(250));
-- IMS: databases (AccessTypeID: the IMSDBAccessType ordinal + 1), segments, maps
create table IMSDBInfo (DBId int primary key, DBName varchar(250), AccessTypeID int);
create table IMSDBSegments (SegmentId int primary key, SegmentName varchar(250), DBId int, SourceSegId int);
create table IMSMaps (MapId int primary key, MapName varchar(250));
create table IMSMapIOFormat (Id int primary key, Name varchar(250), IMSMapId int);
create table JCLPhysicalDataSet (DataSetID int primary key, DataSetName varchar(250));
create table MFCICSFile (DSName varchar(250));

-- JCL, transactions, queues and screens
create table JCLPosition (PositionID int primary key, ResourceFilePath varchar(1000));
create table JCLJob (JobID int primary key, JobName varchar(250), PositionID int, MemberName varchar(250),
	BuildStatus int);
create table Transactions (TransactionID int primary key, TransactionName varchar(8), ProgramID int,
	Region varchar(250));
create table IMSTransactions (TransactionID int primary key, TransactionName varchar(8), ProgramID int,
	Region varchar(250));
create table MQQueueManagers (QueueManagerID int primary key, QueueManagerName varchar(250));
create table MQQueues (QueueID int primary key, QueueName varchar(250));
create table Bms (BmsID int primary key, BmsName varchar(250), IsMapSet int, AncestorID int, OccurID int);
create table NaturalMaps (MapID int primary key, MapName varchar(250), OccurID int, AncestorID int);

-- the DDCL dictionary
create table DDCLElement (Id int primary key, Name varchar(250), DdsTypeId int, isLocal varchar(5),
	CreateDate varchar(30), UpdateDate varchar(30));
create table DDCLRelation (FromId int, ToId int, RelationName varchar(250));

-- the annotations, where the project serves as the annotations repository
create table AnnotatedResources (project varchar(250), resId int, dbid int);
create table ResourceDetails (resId int primary key, resType int, resName varchar(250), progType int);

-- the calls between programs: a statement of the caller referring to the callee
create view ProgramCalls (CallerID, CalleeID) as
	select distinct os.ProgID, sr.ResourceID from StatementReference sr join OccurrencesStmt os on os.OccurID = sr.OccurID
	where sr.ResourceType = 5;
-- the IDMS records and sets that the programs use
create view cacheEZViewer_IDMSX_View (ElementName) as
	select r.RecordName from IdmsSubschemaRecords r where exists
		(select 1 from StatementReference sr where sr.ResourceType = 77 and sr.ResourceID = r.ID)
	union select s.SetName from IdmsSubschemaSets s where exists
		(select 1 from StatementReference sr where sr.ResourceType = 78 and sr.ResourceID = s.ID);

-- the stored procedures: Java routines of RepositoryRoutines beside BridgeServer, computing their
-- results from the tables above; "selective" ones take the ids of the programs from the session
-- table numeric_param_temp. The reports:
create procedure EZViewer_Heuristic() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.heuristic';
create procedure EZReports_UnusedProgramsReport() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedPrograms';
create procedure EZReports_UnusedProgramsReport_Selective() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedProgramsSelective';
create procedure EZReports_UnusedPrograms_MappedTran() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedTransactions';
create procedure EZReports_UnusedPrograms_MappedTran_Selective() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedTransactionsSelective';
create procedure EZReports_UnusedProceduresReport_Cobol(in flt varchar(1)) reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedCobolProcedures';
create procedure EZReports_UnusedProceduresReport_Cobol_Selective(in flt varchar(1)) reads sql data
	dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedCobolProceduresSelective';
create procedure EZReports_UnusedProceduresReport_VME_Cobol(in flt varchar(1)) reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedCobolProcedures';
create procedure EZReports_UnusedProceduresReport_VME_Cobol_Selective(in flt varchar(1)) reads sql data
	dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedCobolProceduresSelective';
create procedure EZReports_UnusedProceduresReport() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedProcedures';
create procedure EZReports_UnusedProceduresReport_Selective() reads sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.unusedProceduresSelective';
-- The usage analyses: program type (0: any), then the limit and the names of each level of the
-- results (the programs first). Each fills the session tables #<name less _SelectProgramIDs>Details
-- (the rows of the results) and #<name less Select>, and returns the latter (the program ids).
create procedure EZViewer_Usage_NaturalProgram_SelectProgramIDs(in PrgTypeId int, in PrgLimit int,
	in PrgName varchar(64), in ParaLimit int, in ParaName varchar(64)) modifies sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.naturalProgramUsage';
create procedure EZViewer_Usage_NaturalVar_SelectProgramIDs(in PrgTypeId int, in PrgLimit int,
	in PrgName varchar(64), in VarLimit int, in VarName varchar(64)) modifies sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.naturalVarUsage';
create procedure EZViewer_Usage_PL1Var_SelectProgramIDs(in PrgTypeId int, in PrgLimit int,
	in PrgName varchar(64), in VarLimit int, in VarName varchar(64)) modifies sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.pl1VarUsage';
create procedure EZViewer_Usage_IMSDB_Logical_Usage_SelectProgramIDs(in PrgTypeId int, in PrgLimit int,
	in PrgName varchar(64), in ImsdbLimit int, in Imsdb varchar(64), in SegmentLimit int,
	in ImsdbSegment varchar(64)) modifies sql data dynamic result sets 1
	language java external name 'CLASSPATH:com.ez.ezsource.server.RepositoryRoutines.imsdbLogicalUsage';
