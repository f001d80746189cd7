-- The plainest game items (as data/devgameitems/gameitems.txt): two tracks, two ships.
INSERT INTO level VALUES (1, 'Rookie', 3, 'rookie');
INSERT INTO level_group VALUES (1, 'Beginners', 1);
INSERT INTO ship VALUES (1, 'english', 'Swift', 1, 1, '1000', '320', '12', '8', '14', '100', 0,
    'A light and fast ship.', 'ships/swift', 'swift_view.tcl', 4, 4, 3, 2);
INSERT INTO ship VALUES (2, 'english', 'Bulwark', 1, 1, '1500', '260', '20', '11', '16', '180', 1,
    'A heavy, well armed ship.', 'ships/bulwark', 'bulwark_view.tcl', 2, 3, 2, 5);
INSERT INTO circuit VALUES (1, 'english', 'Training ring', 8, 2400, 'A short ring around the station.', 3,
    'training_ring', 1, 1, 1);
INSERT INTO circuit VALUES (2, 'english', 'Asteroid belt', 12, 4100, 'Through the rocks and back.', 2,
    'asteroid_belt', 1, 0, 1);
INSERT INTO circuit_level VALUES (1, 1, 1, 90, 180);
INSERT INTO circuit_level VALUES (2, 2, 1, 150, 300);
INSERT INTO tutorial VALUES (1, 1, 1, 5, 240, 1);
INSERT INTO tutorial VALUES (2, 1, 1, 3, 300, 2);
