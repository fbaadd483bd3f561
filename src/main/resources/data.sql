-- Default login checks of the application id in application.properties: none, weekends allowed,
-- locked after 5 wrong passwords, unlocked after 30 minutes
INSERT IGNORE INTO sp_security_cfg(app_id) VALUES ('opal');
