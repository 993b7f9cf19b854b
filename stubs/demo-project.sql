-- Rows of one's own for the project DEMO of the bridge server stand-in (README: Stand-ins):
--     BRIDGE_LOAD=stubs/demo-project.sql ./run
-- The stand-in runs the file at each of its starts, so the file first empties what it fills.
-- The layout of the tables: stubs/src/main/resources/com/ez/ezsource/server/repository.sql.
delete from VC_Version;
delete from Paths;
delete from Occurrences;
delete from Programs;
delete from ProgramAliases;
delete from Statements;
delete from OccurrencesStmt;
delete from StatementReference;
delete from Resources;
delete from SqlTables;
delete from SqlFields;
delete from Transactions;
delete from Procedures;

insert into VC_Version values ('1', 'demo-build-1');
insert into Paths values (1, 'C:\demo\PAYROLL.cbl'), (2, 'C:\demo\PAYCALC.cbl'), (3, 'C:\demo\TAXCALC.cbl'),
	(4, 'C:\demo\HRNAT01.nsp'), (5, 'C:\demo\ACCOUNTS.cbl');
-- programs: PAYROLL, PAYCALC, TAXCALC and 120 more COBOL programs ACCT001 to ACCT120 (all in
-- ACCOUNTS.cbl, numbered by HSQLDB's SEQUENCE_ARRAY), and the Natural program HRNAT01
insert into Occurrences (OccurID, PathID, StartRow, StartCol, EndRow, EndCol) values (1, 1, 1, 8, 120, 72),
	(2, 2, 1, 8, 80, 72), (3, 3, 1, 8, 60, 72), (4, 4, 1, 1, 40, 72), (5, 5, 1, 8, 500, 72),
	(6, 1, 20, 8, 24, 72), (7, 1, 40, 8, 52, 72), (8, 1, 60, 8, 70, 72);
insert into Programs (ProgramID, ProgramName, ProgramTypeID, OccurID) values (1, 'PAYROLL', 1, 1),
	(2, 'PAYCALC', 1, 2), (3, 'TAXCALC', 1, 3), (4, 'HRNAT01', 3, 4);
insert into Programs (ProgramID, ProgramName, ProgramTypeID, OccurID)
	select 100 + n, 'ACCT' || right('00' || n, 3), 1, 5 from unnest(sequence_array(1, 120, 1)) as t(n);
insert into ProgramAliases select ProgramID, ProgramName, 0 from Programs;
insert into Statements values (1, 'IF'), (4, 'PERFORM'), (6, 'CALL'), (10, 'MOVE'), (26, 'EXEC SQL'), (31, 'CALLNAT');
-- PAYROLL: IF, MOVE, CALL PAYCALC, EXEC SQL reading EMP.SALARY, PERFORM CALC-NET; PAYCALC: CALL
-- TAXCALC; HRNAT01: CALLNAT NETPAY (a Natural subroutine) on lines 12 and 30
insert into OccurrencesStmt values (101, 1, 1, 1, 20, 12, 20, 40), (102, 1, 10, 1, 21, 12, 21, 40),
	(103, 1, 6, 1, 30, 12, 30, 40), (104, 1, 26, 1, 40, 12, 44, 20), (105, 1, 4, 1, 22, 12, 22, 30),
	(201, 2, 6, 2, 15, 12, 15, 40), (401, 4, 31, 4, 12, 1, 12, 30), (402, 4, 31, 4, 30, 1, 30, 30);
-- the paragraphs of PAYROLL: CALC-NET is performed, OLD-ROUTINE and the exit paragraph are not
insert into Procedures values (1, 1, 'CALC-NET', 6, 4, 0), (2, 1, 'OLD-ROUTINE', 7, 9, 0), (3, 1, 'PAYROLL-EXIT', 8, 1, 1);
insert into Resources values (50, 'NETPAY', 59, null);
insert into SqlTables values (60, 'EMP');
insert into SqlFields values (61, 'SALARY', 60);
insert into StatementReference values (103, 2, 5, 6, 30, 12, 1), (201, 3, 5, 6, 15, 12, 1), (104, 60, 1, 26, 40, 12, 1),
	(104, 61, 187, 26, 41, 16, 1), (105, 1, 11, 4, 22, 20, 1), (401, 50, 59, 31, 12, 1, 1), (402, 50, 59, 31, 30, 1, 1);
insert into Transactions values (70, 'PAY1', 1, 'CICSPROD');
