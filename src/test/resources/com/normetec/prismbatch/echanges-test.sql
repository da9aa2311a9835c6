-- Données des essais des échanges partenaires 008 (DATEX II, MCE, TIPI) : zone tstbatch, identifiants 9905xx.
DELETE FROM prism.configuration WHERE zone_routiere = 'tstbatch' AND champ IN ('epsg', 'zoneUTM', 'hemisphereUTM',
  'codeUtilisateurDatex2', 'envoyerParMail');
INSERT INTO prism.configuration (champ, valeur, zone_routiere) VALUES ('epsg', '32630', 'tstbatch'), ('zoneUTM', '30', 'tstbatch'),
  ('hemisphereUTM', 'N', 'tstbatch'), ('codeUtilisateurDatex2', 'datex2tst', 'tstbatch'), ('envoyerParMail', '0', 'tstbatch');
INSERT INTO prism.composant (nom, libelle, definition, type) SELECT c, initcap(c), '', 'systeme'
  FROM unnest(ARRAY['description', 'localisation']) c WHERE NOT EXISTS (SELECT 1 FROM prism.composant WHERE nom = c);
DELETE FROM prism.composants_commun WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.composants_commun (nom_composant, indice, zone_routiere, code_module_metier) VALUES
  ('description', 1, 'tstbatch', -1), ('localisation', 2, 'tstbatch', -1);
DELETE FROM prism.utilisateur WHERE id_utilisateur = 990501;
INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, mse, archive, delegation, centre) VALUES (990501, 'Partenaire DATEX II',
  'datex2tst', 'tstbatch', 0, 'D1', 'C1');
-- nature obstacle : description "Autre obstacle" = typeObstacleAutre en DATEX II
DELETE FROM prism.nature_perso WHERE zone_routiere = 'tstbatch' AND code = 'tstd2';
INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere)
  VALUES ('tstd2', 'Obstacle', 'obstacle', 0, 0, 3, '1', 'tstbatch');
DELETE FROM prism.description_nature_perso WHERE zone_routiere = 'tstbatch' AND nature = 'tstd2';
INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere) VALUES ('tstd2a', 'Autre obstacle', 1, 'tstd2', 'tstbatch');
INSERT INTO prism.composant (nom, libelle, definition, type) SELECT 'etatAutreObstacle', 'Etat', 'Animal errant;Arbre sur chaussée;Obstacle',
  'GLSComboBox' WHERE NOT EXISTS (SELECT 1 FROM prism.composant WHERE nom = 'etatAutreObstacle');
-- balisage : champ PRISM que DATEX II ne porte pas (la version reçue prend la valeur par défaut, Aucun)
INSERT INTO prism.composant (nom, libelle, definition, type) SELECT 'balisage', 'Balisage', 'Aucun;Cônes;Panneaux', 'GLSComboBox'
  WHERE NOT EXISTS (SELECT 1 FROM prism.composant WHERE nom = 'balisage');
DELETE FROM prism.composants_nature WHERE zone_routiere = 'tstbatch' AND code_nature = 'tstd2';
INSERT INTO prism.composants_nature (nom_composant, code_nature, indice, zone_routiere) VALUES ('etatAutreObstacle', 'tstd2', 3, 'tstbatch'),
  ('balisage', 'tstd2', 4, 'tstbatch');
DELETE FROM datex2.description_nature_datex2 WHERE zone_routiere = 'tstbatch';
INSERT INTO datex2.description_nature_datex2 (description, zone_routiere, definition_datex2, type) VALUES ('tstd2a', 'tstbatch', 'typeObstacleAutre', 1);
-- le fournisseur : le récepteur push de l'application web (url posée par l'essai)
DELETE FROM datex2.fournisseur_datex2 WHERE zone_routiere = 'tstbatch';
INSERT INTO datex2.fournisseur_datex2 (zone_routiere, url_datex2, etat, utilisateur, password, identifiant, timeout, tempo, date_synchro)
  VALUES ('tstbatch', NULL, 1, 'prism', 'prism', 'TSTPUSH', 20000, 60, now() - interval '1 hour');
DELETE FROM datex2.client_datex2 WHERE zone_routiere = 'tstbatch';
INSERT INTO datex2.client_datex2 (zone_routiere, url_datex2, etat, identifiant, timeout, tempo, date_synchro)
  VALUES ('tstbatch', 'http://localhost/pull', 1, 'TSTPULL', 20000, 60, now() - interval '1 hour');
-- un événement à synchroniser
DELETE FROM prism.attribut_evenement WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement WHERE erf = 'EVT990501');
DELETE FROM prism.evenement WHERE erf = 'EVT990501';
INSERT INTO prism.evenement (k_eventid, snm, erf, vnm, forevent, dob, nature, description, phr, departement, inp, sta, sto, etat, valope,
  id_utilisateur, id_createur, cei, district, route, prdeb, prfin, distanceprdeb, distanceprfin, sens, que, coordonnees, listecoordonnees)
  VALUES (990501, 'SIT990501', 'EVT990501', 1, 'N', 'tstd2', 'tstd2', 'Autre obstacle', 'tstd2a', 'tstbatch', now() - interval '10 minutes',
  now() - interval '1 hour', now() + interval '1 day', 1, 0, 990501, 990501, 'C1', 'D1', 'D1091', '(38)12', '(38)12', 150, 150, 1, 0,
  ST_SetSRID(ST_MakePoint(600000, 5230000), 32630), ST_GeomFromText('LINESTRING(600000 5230000, 600000 5230000)', 32630));
DELETE FROM prism.attribut_evenement WHERE k_eventid = 990501;
INSERT INTO prism.attribut_evenement (k_eventid, champ, valeur) VALUES (990501, 'etatAutreObstacle', 'Arbre sur chaussée'),
  (990501, 'balisage', 'Cônes');
DELETE FROM prism.mcig WHERE id_utilisateur = 990501;
DELETE FROM datex2.synchro_evenement WHERE zone_routiere = 'tstbatch';
INSERT INTO datex2.synchro_evenement (erf, inp, k_eventid, zone_routiere) VALUES ('EVT990501', now(), 990501, 'tstbatch');
-- MCE : une saleuse (module 1) en intervention, sa position et un tronçon traité ; suivi VH échu
DELETE FROM prism.localisation WHERE mcig_id = 'MCTSTECH';
DELETE FROM vh.evenement_vh WHERE mcig_id = 'MCTSTECH';
DELETE FROM prism.patrouille WHERE mcig_id = 'MCTSTECH';
DELETE FROM prism.mcig WHERE mcig_id = 'MCTSTECH';
DELETE FROM prism.vehicule WHERE code = 'VTST1';
DELETE FROM prism.marque_vehicule WHERE id = 990501;
INSERT INTO prism.marque_vehicule (id, nom, icone_vehicule, zone_routiere) VALUES (990501, 'Saleuse', '1', 'tstbatch');
INSERT INTO prism.vehicule (code, immatriculation, id_marque_vehicule, zone_routiere, delegation, centre)
  VALUES ('VTST1', 'AB-123-CD', 990501, 'tstbatch', 'D1', 'C1');
INSERT INTO prism.mcig (mcig_id, id_utilisateur, telephone, date_heure_deb, etat_mcig) VALUES ('MCTSTECH', 990501, '0600000000',
  now() - interval '1 hour', 0);
INSERT INTO prism.patrouille (id, mcig_id, debut, type, id_circuit, code_vehicule) VALUES ('990501', 'MCTSTECH', now() - interval '1 hour',
  1, 990501, 'VTST1');
INSERT INTO prism.localisation (id, id_patrouille, mcig_id, etat_loc, date_heure_loc, axe, pr, abscisse_pr, cch, coordonnees)
  VALUES ('L990501', '990501', 'MCTSTECH', 1, now() - interval '5 minutes', 'RD1', 1, 200, 'C2', ST_SetSRID(ST_MakePoint(600000, 5230000), 32630));
INSERT INTO vh.evenement_vh (id, date, cch, axe, prdebut, prfin, abscisseprdebut, abscisseprfin, etat, longueur, mcig_id, zone_routiere,
  id_circuit, indice, id_patrouille, coordonnees) VALUES ('990501', now() - interval '30 minutes', 'C2', 'RD1', 1, 2, 0, 0, 1, 1000,
  'MCTSTECH', 'tstbatch', 990501, 1, '990501', ST_GeomFromText('LINESTRING(-1.55 47.2, -1.54 47.21)', 4326));
DELETE FROM datex2.suivi_vh WHERE zone_routiere = 'tstbatch';
INSERT INTO datex2.suivi_vh (zone_routiere, date_synchro_vehicule, date_synchro_troncon, delai_synchro_vehicule, delai_synchro_troncon)
  VALUES ('tstbatch', now() - interval '1 hour', now() - interval '1 hour', 60, 60);
-- TIPI : un barreau VH du centre C1, le partenaire web service SERPE VH et le partenaire MAIL (serveur et dossiers posés par l'essai)
DELETE FROM donnees_metier.troncon_circuit_ext WHERE id = 990501;
DELETE FROM vh.donnees_vh_troncon WHERE id = 990501;
INSERT INTO donnees_metier.troncon_circuit_ext (id, idcircuit, troncon_id, indice, axe, prdebut, abscisseprdebut, prfin,
  abscisseprfin, delegation, centre, status, maj, coordonnees) VALUES (990501, 990501, 'T990501', 1, 'RD1', 1, 0, 2, 0, 'D1', 'C1',
  'C2', now() - interval '1 hour', ST_GeomFromText('LINESTRING(-1.55 47.2, -1.54 47.21)', 4326));
INSERT INTO vh.donnees_vh_troncon (id, cch, cch2, tendancecc, traitement, meteo, commentaire, commentaire_interne, equipements,
  etat_chaussee, temperature, vent, duree, date, publie) VALUES (990501, 'C2', 'C2', 'EGAL', 'NR', 'NR', 'verglas', '', 'NR', 'NR',
  '2', 'NR', 1, now() - interval '1 hour', false);
DELETE FROM export.partenaire WHERE id IN (990501, 990502);
INSERT INTO export.partenaire (id, libelle, partenaire_actif, type, format_echange, type_emission, port_serveur, chemin_serveur,
  pattern_name, delai_traitement, email) VALUES (990501, 'TIPI essai', 1, 0, 'XML_SERPEVH', 'WEBSERVICE', 80, '/tipi', 'barreaux_vh.xml', 0,
  NULL), (990502, 'TIPI mail essai', 1, 0, 'XML_SERPEVH', 'MAIL', NULL, NULL, 'barreaux_vh_mail.xml', 0, 'tipi@localhost');
DELETE FROM vh.synthese WHERE nom = 'tstbatch';
INSERT INTO vh.synthese (nom, commentaire, date) VALUES ('tstbatch', 'Routes glissantes', now());
DELETE FROM prism.delegation_rattachement WHERE zone = 'tstbatch';
INSERT INTO prism.delegation_rattachement (nom, zone, attribution) VALUES ('D1', 'tstbatch', 1);
DELETE FROM prism.centre_rattachement WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.centre_rattachement (nom, delegation, zone_routiere, attribution) VALUES ('C1', 'D1', 'tstbatch', 1);
