-- Rows of the IExportService history, relevé and weekly patrol exports (ids 993xx, centre 'CentreH3', week of 2019-03-12)
DELETE FROM fauchage.schema_fauchage_exploitation_historique WHERE idtroncon = 99301;
DELETE FROM fauchage.schema_fauchage WHERE oid = 99301;
DELETE FROM fauchage.passe_centre WHERE passe_centre_nom = 'CentreH3';
DELETE FROM fauchage.passe_type WHERE passe_type_id = 99301;
DELETE FROM stats.schema_routier_exploitation_historique WHERE idtroncon IN (99302, 99304);
DELETE FROM donnees_metier.schema_routier WHERE oid IN (99302, 99304);
DELETE FROM prism.delegation_rattachement WHERE id IN (99302, 99304);
DELETE FROM fauchage.debroussaillage WHERE code_releve IN ('RELH3', 'RELH3B');
DELETE FROM vh.evenement_vh WHERE id_patrouille = 'PATH3';
DELETE FROM prism.patrouille WHERE id = 'PATH3';
DELETE FROM prism.mcig WHERE mcig_id = 'MCH3';
DELETE FROM prism.utilisateur WHERE id_utilisateur = 99303;

-- historique fauchage : un tronçon fauché le 12/03/2019 pendant la passe 'Passe H3' du centre
INSERT INTO fauchage.schema_fauchage (oid, axe, centre, delegation, plod, plof, longueur)
  VALUES (99301, 'RD301', 'CentreH3', 99301, '1', '2', 1500);
INSERT INTO fauchage.passe_type (passe_type_id, passe_type_libelle) VALUES (99301, 'Passe H3');
INSERT INTO fauchage.passe_centre (passe_centre_nom, passe_delegation_id, passe_debut, passe_type_id)
  VALUES ('CentreH3', 99301, '2019-01-01', 99301);
INSERT INTO fauchage.schema_fauchage_exploitation_historique (idtroncon, passe_type_id, date_calcul, pourcentage_parcouru,
  distance_cumulee, patrouille_id, date_dernier_passage, geom_parcourue)
  VALUES (99301, 99301, '2019-03-12 10:00', 80, 1200, '{PATH3}', '2019-03-12 09:00', ST_GeomFromText('LINESTRING(0 0, 1 1)', 32630));

-- historique schéma routier : un tronçon de DelegH3 parcouru à 40 % le 12/03/2019, un autre du centre dans AutreH3
INSERT INTO prism.delegation_rattachement (id, nom, zone) VALUES (99302, 'DelegH3', 'tstexport'), (99304, 'AutreH3', 'tstexport');
INSERT INTO donnees_metier.schema_routier (oid, axe, centre, delegation, plod, plof)
  VALUES (99302, 'RD302', 'CentreH3', 99302, '7', '9'), (99304, 'RD305', 'CentreH3', 99304, '1', '3');
INSERT INTO stats.schema_routier_exploitation_historique (idtroncon, date_calcul, pourcentage_parcouru)
  VALUES (99302, '2019-03-12 10:00', 40), (99304, '2019-03-12 10:00', 50);

-- relevé de débroussaillage du 12/03/2019
INSERT INTO fauchage.debroussaillage (code_releve, voie, axedeb, prdeb, axefin, prfin, date, longueur, coordonnees)
  VALUES ('RELH3', 'VoieH3', 'RD303', '4', 'RD303', '5', '2019-03-12 11:00', 1000,
  ST_GeomFromText('LINESTRING(500000 5000000, 501000 5000000)', 32630));
-- et un second le lendemain, exporté après le premier
INSERT INTO fauchage.debroussaillage (code_releve, voie, axedeb, prdeb, axefin, prfin, date, longueur, coordonnees)
  VALUES ('RELH3B', 'CheminH3', 'RD304', '6', 'RD304', '7', '2019-03-13 11:00', 1000,
  ST_GeomFromText('LINESTRING(500000 5000000, 501000 5000000)', 32630));

-- patrouille VH d'une heure, le 12/03/2019 (semaine 11), d'un agent du centre
INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, mse, delegation, centre) VALUES (99303, 'Agent H3', 'agenth3', 'tstdao', 'DelegH3', 'CentreH3');
INSERT INTO prism.mcig (mcig_id, id_utilisateur) VALUES ('MCH3', 99303);
INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type) VALUES ('PATH3', 'MCH3', '2019-03-12 08:00', '2019-03-12 09:00', 0);
INSERT INTO vh.evenement_vh (id, id_patrouille, etat, longueur) VALUES ('VHH3', 'PATH3', 1, 1500);
