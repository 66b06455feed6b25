-- Tables and sequences used by the database beans (DatabaseMessageBean,
-- AuditRecordParamBean, SystemUserInfoBean) and the business calendars
-- (BusinessCalendarHelper).

CREATE SEQUENCE MESSAGE_ID_SEQUENCE START WITH 1;

CREATE TABLE DATABASE_MESSAGE (
    MESSAGE_ID   BIGINT NOT NULL PRIMARY KEY,
    MESSAGE      BYTEA,
    HOSTNAME     VARCHAR(255),
    JOB_ID       BIGINT,
    MODULE_NAME  VARCHAR(255),
    IDENTIFIER   VARCHAR(255),
    DESCRIPTION  VARCHAR(4000),
    TIMESTAMP    TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    DATA_TYPE    INTEGER DEFAULT 0 NOT NULL
);

CREATE TABLE AUDIT_RECORD_PARAMS (
    AUDIT_ID     BIGINT NOT NULL,
    NAME         VARCHAR(255) NOT NULL,
    VALUE        VARCHAR(4000),
    PRIMARY KEY (AUDIT_ID, NAME)
);

CREATE TABLE SYS_USERINFO (
    USERNAME     VARCHAR(255) NOT NULL PRIMARY KEY,
    PASSWORD     VARCHAR(1024)
);

CREATE SEQUENCE calendar_id_seq START WITH 1;

CREATE TABLE calendar (
    id           INTEGER NOT NULL PRIMARY KEY,
    name         VARCHAR(255) NOT NULL UNIQUE,
    timezone     VARCHAR(64)
);

CREATE TABLE business_hours (
    calendar_id      INTEGER NOT NULL REFERENCES calendar (id),
    day_of_the_week  INTEGER NOT NULL,
    start_hour       INTEGER,
    start_minute     INTEGER,
    end_hour         INTEGER,
    end_minute       INTEGER,
    is_holiday       INTEGER DEFAULT 0 NOT NULL,
    UNIQUE (calendar_id, day_of_the_week)
);

CREATE TABLE holidays (
    calendar_id  INTEGER NOT NULL REFERENCES calendar (id),
    LEAVE_YEAR   INTEGER NOT NULL,
    LEAVE_MONTH  INTEGER NOT NULL,
    LEAVE_DAY    INTEGER NOT NULL,
    UNIQUE (calendar_id, LEAVE_YEAR, LEAVE_MONTH, LEAVE_DAY)
);

CREATE TABLE recurring_holidays (
    calendar_id  INTEGER NOT NULL REFERENCES calendar (id),
    LEAVE_MONTH  INTEGER NOT NULL,
    LEAVE_DAY    INTEGER NOT NULL,
    UNIQUE (calendar_id, LEAVE_MONTH, LEAVE_DAY)
);
