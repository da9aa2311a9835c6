-- Données des essais des batchs 008 (zone routière tstbatch, identifiants 9904xx) ; le schéma vient de db/schema.sql.
DELETE FROM prism.configuration WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.configuration (champ, valeur, zone_routiere) VALUES ('epsg', '32630', 'tstbatch'), ('zoneUTM', '30', 'tstbatch'),
  ('hemisphereUTM', 'N', 'tstbatch'), ('validiteTronconVH', '2', 'tstbatch'), ('dureeAnonymisation', '-1', 'tstbatch');
INSERT INTO prism.date_publication (champ, date) SELECT c, NULL FROM unnest(ARRAY['derniere_date_publication',
  'derniere_date_publication_automatique']) c WHERE NOT EXISTS (SELECT 1 FROM prism.date_publication WHERE champ = c);
UPDATE prism.date_publication SET date = '2000-01-01' WHERE champ = 'derniere_date_publication_automatique';
-- un tronçon VH (barreau) en C2 depuis 5 h, valable 1 h, et sa copie publiée
DELETE FROM donnees_metier.troncon_circuit_ext WHERE id = 990401;
DELETE FROM vh.donnees_vh_troncon WHERE id = 990401;
DELETE FROM vh.donnees_vh_troncon_publie WHERE id = 990401;
INSERT INTO donnees_metier.troncon_circuit_ext (id, idcircuit, troncon_id, indice, axe, prdebut, abscisseprdebut, prfin,
  abscisseprfin, delegation, centre, status, maj, coordonnees) VALUES (990401, 990401, 990401, 1, 'RD1', 1, 0, 2, 0, 'D1', 'C1',
  'C2', now() - interval '5 hours', ST_GeomFromText('LINESTRING(-1.55 47.2, -1.54 47.21)', 4326));
INSERT INTO vh.donnees_vh_troncon (id, cch, cch2, tendancecc, traitement, meteo, commentaire, commentaire_interne, equipements,
  etat_chaussee, temperature, vent, duree, date, publie) VALUES (990401, 'C2', 'C2', 'EGAL', 'NR', 'NR', 'verglas', '', 'NR', 'NR',
  '2', 'NR', 1, now() - interval '5 hours', false);
INSERT INTO vh.donnees_vh_troncon_publie SELECT * FROM vh.donnees_vh_troncon WHERE id = 990401;
-- natures de la zone : composants description et localisation communs
INSERT INTO prism.composant (nom, libelle, definition, type) SELECT c, initcap(c), '', 'systeme'
  FROM unnest(ARRAY['description', 'localisation']) c WHERE NOT EXISTS (SELECT 1 FROM prism.composant WHERE nom = c);
DELETE FROM prism.composants_commun WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.composants_commun (nom_composant, indice, zone_routiere, code_module_metier) VALUES
  ('description', 1, 'tstbatch', -1), ('localisation', 2, 'tstbatch', -1);
-- une mission close (mcig fini) dont l'événement reste ouvert
DELETE FROM prism.nature_perso WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere)
  VALUES ('tstmis', 'Mission', 'mission', 1, 0, 1, '1', 'tstbatch');
DELETE FROM prism.mcig WHERE mcig_id = 'MCTSTBAT';
INSERT INTO prism.mcig (mcig_id, id_utilisateur, date_heure_deb, date_heure_fin, etat_mcig) VALUES ('MCTSTBAT', 990401,
  now() - interval '3 hours', now() - interval '1 hour', 1);
DELETE FROM prism.evenement WHERE k_eventid = 990401;
INSERT INTO prism.evenement (k_eventid, dob, mcig_id, departement, inp, fin) VALUES (990401, 'tstmis', 'MCTSTBAT', 'tstbatch',
  now() - interval '2 hours', NULL);
-- diffusion par mail : le destinataire du centre C1 reçoit les listes evenements_depasses et synthese_patrouille
INSERT INTO prism.configuration (champ, valeur, zone_routiere) VALUES ('gestionDateButoir', '1', 'tstbatch');
DELETE FROM prism.destinataire_mail WHERE id_destinataire = 990401;
DELETE FROM prism.liste_destinataire_mail WHERE id_liste_destinataire_mail = 990401;
DELETE FROM prism.lien_destinataire WHERE id_destinataire = 990401;
DELETE FROM prism.liste_diffusion WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.destinataire_mail (id_destinataire, mail, nom_destinataire_mail, delegation, centre, mse)
  VALUES (990401, 'cei1@localhost', 'CEI 1', 'D1', 'C1', 'tstbatch');
INSERT INTO prism.liste_destinataire_mail (id_liste_destinataire_mail, nom_liste_destinataire_mail, zone_routiere)
  VALUES (990401, 'Exploitation', 'tstbatch');
INSERT INTO prism.lien_destinataire (id_destinataire, id_liste_destinataire_mail) VALUES (990401, 990401);
INSERT INTO prism.liste_diffusion (champ, id_liste_destinataire, zone_routiere) VALUES ('evenements_depasses', 990401, 'tstbatch'),
  ('synthese_patrouille', 990401, 'tstbatch');
DELETE FROM prism.utilisateur WHERE id_utilisateur = 990401;
INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, mse, archive, delegation, centre) VALUES (990401, 'Agent batchs', 'tstbatch',
  'tstbatch', 0, 'D1', 'C1');
-- un événement de patrouille (module 0) du centre C1 dont la date butoir (sto) est passée
INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere)
  VALUES ('tstobs', 'Obstacle', 'obstacle', 0, 0, 2, '1', 'tstbatch');
DELETE FROM prism.description_nature_perso WHERE zone_routiere = 'tstbatch';
INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere) VALUES
  ('tstmis1', 'Mission', 1, 'tstmis', 'tstbatch'), ('tstobs1', 'Obstacle sur chaussee', 1, 'tstobs', 'tstbatch');
DELETE FROM prism.evenement WHERE k_eventid = 990402;
INSERT INTO prism.evenement (k_eventid, snm, erf, vnm, forevent, dob, nature, departement, inp, sta, sto, etat, valope, id_utilisateur, id_createur, cei,
  district, route, prdeb, prfin, coordonnees) VALUES (990402, '990402', '990402', 1, 'N', 'tstobs', 'tstobs', 'tstbatch', now() - interval '2 days',
  now() - interval '2 days', now() - interval '1 day', 1, 0, 990401, 990401, 'C1', 'D1', 'RD1', '1', '2', ST_SetSRID(ST_MakePoint(600000, 5230000), 32630));
-- une patrouille VH (module 101) finie depuis 1 h sur le circuit 990401
DELETE FROM prism.circuit WHERE id = 990401;
DELETE FROM prism.point_passage WHERE id_circuit = 990401;
DELETE FROM prism.patrouille WHERE mcig_id = 'MCTSTBAT';
INSERT INTO prism.circuit (id, nom, delegation, centre, type, zone_routiere) VALUES (990401, 'Circuit batchs', 'D1', 'C1', 101, 'tstbatch');
INSERT INTO prism.point_passage (id_circuit, libelle, rd, indice) VALUES (990401, 'Col A', 'RD1', 1);
INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type, id_circuit, code_vehicule) VALUES ('990401', 'MCTSTBAT',
  now() - interval '3 hours', now() - interval '1 hour', 101, 990401, 'V1');
-- partenaires VH : 990411 échange des fichiers XML (déposés par FTP), 990412 le service web WS_CD19 (ports posés par l'essai)
DELETE FROM export.partenaire WHERE id IN (990411, 990412);
INSERT INTO export.partenaire (id, libelle, partenaire_actif, type, format_echange, type_emission, delai_traitement, rep_partage,
  rep_archivage, pattern_name, rep_reception, pattern_fichier_reception, parametres, nom_serveur, port_serveur, login, password,
  chemin_serveur, ftp_extension_temporaire) VALUES (990411, 'VH fichiers', 1, 0, 'XML', 'FTP', 0, '${dossier}/vh/depot/',
  '${dossier}/vh/archive/', 'barreaux.xml', '${dossier}/vh/recu', '.*\.xml', 'champId=IdTroncon', 'localhost', 0, 'prism', 'prism', '',
  '.tmp');
INSERT INTO export.partenaire (id, libelle, partenaire_actif, type, format_echange, type_emission, delai_traitement, nom_serveur,
  port_serveur, rep_partage, login) VALUES (990412, 'VH CD19', 1, 0, 'WS_CD19', 'NON', 0, 'localhost', 0, '/barreaux', 'prism');
-- imports d'événements (service par défaut : fichier EXPORT_LITTERALIS-PRISM.csv, nature chan, utilisateur litteralis)
INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere)
  VALUES ('chan', 'Chantier', 'chantier', 0, 0, 3, '1', 'tstbatch');
INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere) VALUES ('chan1', 'Travaux', 1, 'chan', 'tstbatch');
DELETE FROM prism.utilisateur WHERE id_utilisateur = 990402;
INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, mse, archive) VALUES (990402, 'Litteralis', 'litteralis', 'tstbatch', 0);
DELETE FROM prism.evenement WHERE erf LIKE 'TSTB%';
DELETE FROM export.partenaire WHERE id IN (990421, 990422, 990423, 990424);
INSERT INTO export.partenaire (id, libelle, partenaire_actif, type, format_echange, rep_reception) VALUES
  (990421, 'import_appli_usager', 1, 4, 'CSV', '${dossier}/appli/'), (990422, 'Business Geographic', 1, 5, 'CSV', '${dossier}/bg/'),
  (990423, 'Export evenement', 1, 3, 'CSV', '${dossier}/export/'), (990424, 'import_litteralis', 1, 4, 'CSV', '${dossier}/litteralis/');
-- suivi d'activité (service par défaut SuiviActiviteService) : partenaires IG4 (990431) et SCOOP (990432), profil des agents importés
DELETE FROM export.partenaire WHERE id IN (990431, 990432);
INSERT INTO export.partenaire (id, libelle, partenaire_actif, type, format_echange, rep_reception, rep_partage, rep_archivage, pattern_name)
  VALUES (990431, 'IG4', 1, 1, 'CSV', '${dossier}/ig4/recu/', '${dossier}/ig4/depot/', '${dossier}/ig4/archive/', 'missions_[AAAA][MM][JJ].csv'),
  (990432, 'SCOOP', 1, 2, 'CSV', '${dossier}/scoop/recu/', '${dossier}/scoop/depot/', '${dossier}/scoop/archive/', 'scoop.csv');
DELETE FROM prism.profil WHERE id = 990401;
INSERT INTO prism.profil (id, nom, zone) VALUES (990401, 'Agent IG4 tstbatch', 'tstbatch');
DELETE FROM ig4.corres_pref WHERE id_prism IN ('profil', 'mdp');
INSERT INTO ig4.corres_pref (id_prism, id_ig4) VALUES ('profil', 'Agent IG4 tstbatch'), ('mdp', 'secret');
DELETE FROM prism.utilisateur WHERE sna = 'TSTBIG4';
DELETE FROM prism.vehicule WHERE code = 'TSTBV1';
DELETE FROM ig4.corres_centres WHERE id_ig4 = 'TSTBC1';
INSERT INTO ig4.corres_centres (id_ig4, id_prism, id_prism_centre, id_prism_delegation) VALUES ('TSTBC1', 'C1', 'C1', 'D1');
DELETE FROM prism.marque_vehicule WHERE id = 990401;
INSERT INTO prism.marque_vehicule (id, nom, code_type_vehicule, zone_routiere) VALUES (990401, 'Fourgon tstbatch', 1, 'tstbatch');
-- une patrouille finie hier (export IG4 de la veille)
INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type, id_circuit, code_vehicule) VALUES ('990402', 'MCTSTBAT',
  TIMESTAMP 'yesterday' + interval '8 hours', TIMESTAMP 'yesterday' + interval '10 hours', 101, 990401, 'V2');
-- une zone sensible sans PR (-1) sur la D999 de la carte des essais (de 394 m à 787 m du début), à localiser par PrismLocalisationTroncon
DELETE FROM donnees_metier.zone_sensible WHERE id = 990401;
INSERT INTO donnees_metier.zone_sensible (id, axe, prdebut, abscisseprdebut, prfin, abscisseprfin, longueur, zone_routiere, coordonnees)
  VALUES (990401, 'D999', -1, -1, -1, -1, 0, 'tstbatch', ST_GeomFromText('LINESTRING(-0.995 45.0, -0.99 45.0)', 4326));
